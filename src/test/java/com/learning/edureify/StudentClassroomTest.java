/*
 * Robolectric tests of the student side of a classroom, each against a fresh replacement backend.
 * Every test first builds a batch with ClassroomFixture, posts the teacher's content (meetings,
 * notifications, documents, tests, videos) through TestSupport.post, get or multipart with
 * f.teacher as the caller, and then calls f.student(true) before opening a Dashboard tile from
 * studentHome(). Checks then run on three levels: the rows the screen shows, the activity the
 * screen starts next, and the backend's Store, which is read only while holding its lock. The last
 * test drives the in-app browser's WebViewClient directly with hand-built requests and errors
 * instead of going through a screen.
 */
package com.learning.edureify;

import static com.learning.TestSupport.click;
import static com.learning.TestSupport.confirm;
import static com.learning.TestSupport.multipart;
import static com.learning.TestSupport.row;
import static com.learning.TestSupport.store;
import static com.learning.TestSupport.studentHome;
import static com.learning.TestSupport.text;
import static com.learning.TestSupport.waitForToast;
import static com.learning.edureify.ClassroomFixture.list;
import static com.learning.edureify.ClassroomFixture.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.learning.TestSupport;
import com.learning.interfaces.MyWebViewClientCallBack;
import com.learning.webviewclient.MyAppWebViewClient;
import com.pririren.edureify.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.util.Map;

import stubserver.Store;

/** J28, J30-J36: what a student of an approved batch reaches from the Dashboard tab. */
@RunWith(RobolectricTestRunner.class)
public class StudentClassroomTest {

    /** Follows the in-app browser and checks it loads the URL under the title. */
    private static void opensInBrowser(Activity from, String url, String title) {
        // TestSupport.follow returns the WVActivity that from went on to start.
        WVActivity wv = TestSupport.follow(from, WVActivity.class);
        // The title is checked on the intent and the URL on the WebView's shadow, so this proves
        // both the hand-off to the browser screen and that the page was actually loaded.
        assertEquals(title, wv.getIntent().getStringExtra("title"));
        assertEquals(url, shadowOf((WebView) wv.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void myBatchesShowsApprovedAndPending() throws Exception {
        ClassroomFixture f = ClassroomFixture.batch("Physics Morning");
        // The second batch belongs to the same teacher, and only its id is kept.
        String other = ClassroomFixture.newBatch(f.teacher, "Biology Evening");
        f.student(true);
        // The student asks to join the other batch with this request as the student, and the test
        // then expects that batch only on the pending tab.
        TestSupport.get("recommendation/JoinClass/?batchId=" + other, f.student);
        StudentBatchList screen = tile(studentHome(), R.string.student_dashboard_Batches, StudentBatchList.class);
        View approved = row(list(screen, R.id.rvStudentBatchs, 1), 0);
        assertEquals("Physics Morning", text(approved, R.id.text_batchTitle));
        assertEquals("Starts from : Mon-Fri 9:00", text(approved, R.id.text_batch_starts));
        // The approval label is kept INVISIBLE on an approved row and is VISIBLE on the pending
        // row checked below.
        assertEquals(View.INVISIBLE, approved.findViewById(R.id.textViewApprovalStatus).getVisibility());

        TabLayout tabs = screen.findViewById(R.id.tabs);
        // Selecting the second tab refills the same RecyclerView, so the wait holds until the list
        // is visible again and its first row shows the pending batch rather than the stale
        // approved one.
        tabs.getTabAt(1).select();
        TestSupport.waitFor("the pending batch", () -> {
            RecyclerView rv = screen.findViewById(R.id.rvStudentBatchs);
            return rv.getVisibility() == View.VISIBLE && text(row(rv, 0), R.id.text_batchTitle).equals("Biology Evening");
        });
        // The view is looked up again after the wait, because the rows seen before the tab change
        // are no longer the ones shown.
        View pending = row(screen.findViewById(R.id.rvStudentBatchs), 0);
        assertEquals(View.VISIBLE, pending.findViewById(R.id.textViewApprovalStatus).getVisibility());
    }

    @Test
    public void joiningALiveClassRecordsAttendanceAndOpensTheMeeting() throws Exception {
        ClassroomFixture f = ClassroomFixture.batch("Physics Morning");
        String url = "https://meet.example/room-kinematics";
        // The reply's zoomMeetingRequest.meetingTxnId is the meeting's key in the store, used at
        // the end to read its attendance.
        String txn = TestSupport.post("liveclassapi/CreateAnyMeeting", new JSONObject().put("Title", "Kinematics doubts")
                .put("Description", "Bring questions").put("ClassroomIds", new JSONArray().put(f.batchId)).put("BatchId", "")
                .put("MeetingUrl", url).put("classDate", "2030-03-05T14:30"), f.teacher)
                .getJSONObject("zoomMeetingRequest").getString("meetingTxnId");
        f.student(true);
        StudentLiveClass screen = tile(studentHome(), R.string.student_dashboard_Liveclass, StudentLiveClass.class);
        View row = row(list(screen, R.id.rvStudentLiveClassList, 1), 0);
        assertEquals("Subject : Kinematics doubts", text(row, R.id.textTopicName));
        // One tap on Join must both record attendance with the backend and open the meeting URL in
        // the in-app browser, titled with the meeting's topic.
        row.findViewById(R.id.buttonStudentJoinLiveClass).performClick();
        opensInBrowser(screen, url, "Kinematics doubts");
        // The store is read while holding its lock, so the backend cannot change it during the
        // check.
        synchronized (store()) {
            assertEquals(1, store().meetings.get(txn).attendance.size());
        }
    }

    /** A class the teacher closes after the list was shown cannot be joined, and no attendance is taken. */
    @Test
    public void aClosedLiveClassCannotBeJoined() throws Exception {
        ClassroomFixture f = ClassroomFixture.batch("Physics Morning");
        // This meeting is created with an empty MeetingUrl.
        String txn = TestSupport.post("liveclassapi/CreateZMeeting", new JSONObject().put("Title", "Optics")
                .put("ClassroomIds", new JSONArray().put(f.batchId)).put("MeetingUrl", ""), f.teacher)
                .getJSONObject("zoomMeetingRequest").getString("meetingTxnId");
        f.student(true);
        StudentLiveClass screen = tile(studentHome(), R.string.student_dashboard_Liveclass, StudentLiveClass.class);
        View row = row(list(screen, R.id.rvStudentLiveClassList, 1), 0);
        // The teacher disables the meeting only after the list is on screen, so the row still
        // offers Join for a meeting that is now closed.
        TestSupport.get("liveclassapi/DisabMeeting/?txnid=" + txn, f.teacher);
        row.findViewById(R.id.buttonStudentJoinLiveClass).performClick();
        // Joining must end in this error toast, and the empty attendance below shows no attendance
        // was recorded on the way.
        waitForToast("Error in joining live class!");
        synchronized (store()) {
            assertTrue(store().meetings.get(txn).attendance.isEmpty());
        }
    }

    /** With no live class and no notification for the student's batch, each screen says so. */
    @Test
    public void emptyLiveClassAndNotificationListsSaySo() throws Exception {
        // No meeting or notification is created for this batch, so both lists come back empty.
        ClassroomFixture.batch("Physics Morning").student(true);
        HomeActivity home = studentHome();
        StudentLiveClass live = tile(home, R.string.student_dashboard_Liveclass, StudentLiveClass.class);
        // isShown is true only when the view and all its ancestors are visible, so the wait passes
        // once the screen has switched to its empty-state text.
        TestSupport.waitFor("the no-live-class text", () -> live.findViewById(R.id.textViewNoLiveClass).isShown());
        // The same home activity is reused to open the second tile.
        StudentNotificationList notes = tile(home, R.string.student_dashboard_Notifications, StudentNotificationList.class);
        TestSupport.waitFor("the no-notification text", () -> notes.findViewById(R.id.textViewNoNotification).isShown());
    }

    @Test
    public void notificationsOfMyBatchesOpenTheirFile() throws Exception {
        ClassroomFixture f = ClassroomFixture.batch("Physics Morning");
        String other = ClassroomFixture.newBatch(f.teacher, "Biology Evening");
        // A notification for a batch the student did not join; the single row expected below
        // proves it is left out.
        multipart("admin/CreateNotificationAsync", f.teacher, "other.pdf", "Subject", "Not for you", "Message", "-",
                "BatchId", "", "ClassroomIds", other);
        // circularFileUrl is the address of the uploaded file, which the row tap must open.
        String file = multipart("admin/CreateNotificationAsync", f.teacher, "holiday.pdf", "Subject", "Holiday",
                "Message", "No class on Friday", "BatchId", "", "ClassroomIds", f.batchId).getString("circularFileUrl");
        f.student(true);
        StudentNotificationList screen = tile(studentHome(), R.string.student_dashboard_Notifications, StudentNotificationList.class);
        View row = row(list(screen, R.id.rvNotifications, 1), 0);
        assertEquals("Subject : Holiday", text(row, R.id.textTopicName));
        assertEquals("No class on Friday", text(row, R.id.textSubject));
        // Here the whole row is tapped, not a button inside it.
        row.performClick();
        opensInBrowser(screen, file, "Holiday");
        // The file URL is fetched as the student, so it must be reachable with the student's login
        // and must serve the uploaded file.
        assertEquals("%PDF holiday.pdf", TestSupport.get(file, f.student));
    }

    @Test
    public void assignmentIsSubmittedAndShowsTheTeachersFeedback() throws Exception {
        ClassroomFixture f = ClassroomFixture.batch("Physics Morning");
        // Every optional field is sent empty; the returned id is the document's id, used to find
        // the submission and to list submissions.
        String doc = multipart("admin/UploadDocument", f.teacher, "worksheet.pdf", "Topic", "Worksheet 1", "Subject", "Physics",
                "Chapter", "Kinematics", "Description", "", "classId", "", "dueDate", "", "url", "", "assignToStudent", "",
                "ClassroomIds", f.batchId).getString("id");
        f.student(true);
        StudentAssignmentList screen = tile(studentHome(), R.string.student_dashboard_Assignments, StudentAssignmentList.class);
        View row = row(list(screen, R.id.rvStudentAssignments, 1), 0);
        // The row shows the Subject in textTopicName and the Chapter in textSubject, whatever
        // those ids suggest.
        assertEquals("Physics", text(row, R.id.textTopicName));
        assertEquals("Kinematics", text(row, R.id.textSubject));

        // Submit starts a chooser with ACTION_GET_CONTENT; the test then registers bytes under a
        // made-up content URI and hands that URI back as the chooser's result, so the app reads
        // and uploads "my answer".
        row.findViewById(R.id.buttonSumitAssignment).performClick();
        Intent pick = TestSupport.nextStarted(screen);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri answer = Uri.parse("content://com.example.files/answer/1");
        shadowOf(screen.getContentResolver()).registerInputStream(answer, new ByteArrayInputStream("my answer".getBytes()));
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(answer));
        waitForToast(screen.getString(R.string.assignment_submitted));
        String submission;
        synchronized (store()) {
            // The submission is found by the document id; get() fails the test if none was stored.
            Store.Submission s = store().submissions.stream().filter(x -> doc.equals(x.docId)).findFirst().get();
            assertEquals("my answer", new String(store().files.get(s.fileId).bytes));
            submission = s.id;
        }

        // Before any feedback exists, tapping the row only shows a toast and does not open the
        // feedback screen.
        row.performClick();
        waitForToast(screen.getString(R.string.no_feedback_yet));
        // The teacher's submission list must hold the same submission id under assignmentId, since
        // UpdateFeedback is then called with that id.
        JSONObject seen = new JSONArray(TestSupport.get("admin/GetAssignmentSubmissionList?assignmentTxn=" + doc, f.teacher))
                .getJSONObject(0).getJSONObject("assignment");
        assertEquals(submission, seen.getString("assignmentId"));
        multipart("admin/UpdateFeedback", f.teacher, null, "AssignmentId", submission, "FeedBack", "Good work, check Q3");
        // A second tap, after feedback was saved, opens AssignmentFeedback instead of the toast.
        row.performClick();
        AssignmentFeedback feedback = TestSupport.follow(screen, AssignmentFeedback.class);
        assertEquals("Good work, check Q3", text(feedback.getWindow().getDecorView(), R.id.textViewFeedback));
    }

    @Test
    public void assignedTestIsTakenThroughTestInfoAndTestDetails() throws Exception {
        ClassroomFixture f = ClassroomFixture.batch("Physics Morning");
        // Only one question is attached, so TestDetails shows "Question 1 of 1" and its first Next
        // ends the test.
        String testId = TestSupport.post("onlineassesment/CreateTest", new JSONObject().put("BatchId", "")
                .put("ClassroomIds", new JSONArray().put(f.batchId)).put("Title", "Weekly test").put("TestId", "")
                .put("TimeInMinute", "10").put("TestDate", "2030-03-05").put("examId", "64cqbb")
                .put("QuestionId", new JSONArray().put("jee-kin-1")), f.teacher).getString("testId");
        f.student(true);
        StudentTestListActivity screen = tile(studentHome(), R.string.student_dashboard_test_assigned, StudentTestListActivity.class);
        View row = row(list(screen, R.id.recyclerViewStudentTestList, 1), 0);
        // The row's title puts the batch name on a second line under the test title.
        assertEquals("Weekly test\nFor Class : Physics Morning", text(row, R.id.text_Title));
        row.findViewById(R.id.buttonTakeTest).performClick();
        TestInfo info = TestSupport.follow(screen, TestInfo.class);
        assertEquals("Weekly test", text(info.getWindow().getDecorView(), R.id.textViewTitle));
        click(info, R.id.buttonStartTest);
        TestDetails details = TestSupport.follow(info, TestDetails.class);
        assertEquals("Question 1 of 1", text(details.getWindow().getDecorView(), R.id.textViewQuestionCount));
        // The quiz list is expected to hold 5 rows, and the third is chosen; the check on right
        // below expects this choice to be counted as correct.
        row(list(details, R.id.recyclerViewQuiz, 5), 2).findViewById(R.id.checked_text_item).performClick();
        click(details, R.id.buttonNext);
        // On the last question Next asks for confirmation before the result screen opens.
        confirm(details);
        TestSupport.follow(details, TestResult.class);
        synchronized (store()) {
            // The newest attempt is the last in the list, and its quizKey must be the created
            // test's id.
            Store.Attempt a = store().attempts.get(store().attempts.size() - 1);
            assertEquals(testId, a.quizKey);
            assertEquals(1, a.right);
        }
    }

    @Test
    public void sharedVideoPlaysInTheBrowser() throws Exception {
        ClassroomFixture f = ClassroomFixture.batch("Physics Morning");
        String url = "https://video.example/watch?v=kinematics1";
        // The video is shared by URL only, with no file part.
        multipart("admin/UploadYouTubeVideo", f.teacher, null, "Topic", "Projectile motion", "Subject", "Physics",
                "Chapter", "Kinematics", "Description", "", "AssignToClass", "", "FileUrl", url, "Level", "1", "ClassroomIds", f.batchId);
        f.student(true);
        StudentYoutubeList screen = tile(studentHome(), R.string.student_dashboard_video_assigned, StudentYoutubeList.class);
        View row = row(list(screen, R.id.rvStudentYoutubeList, 1), 0);
        assertEquals("Projectile motion", text(row, R.id.textVideoTopic));
        row.findViewById(R.id.buttonPlayVideo).performClick();
        opensInBrowser(screen, url, "Projectile motion");
    }

    /** What the WebView asks its client for a tap on this link (or a request of the page, mainFrame false for its parts). */
    private static WebResourceRequest tap(String url, boolean mainFrame) {
        // A hand-built request in which hasGesture is always true and the headers are empty, so
        // each call looks like a user tap.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    /** Links tapped in the in-app browser, before and after a meeting link, and failures of a page's parts. */
    @Test
    public void inAppBrowserLinksAndPageErrors() {
        // A fresh backend with no login, since the browser screen is started directly with its url
        // and title extras.
        TestSupport.fresh();
        WVActivity wv = Robolectric.buildActivity(WVActivity.class, new Intent().putExtra("url", "https://example.org/class")
                .putExtra("title", "Class")).setup().get();
        WebView view = wv.findViewById(R.id.webView);
        // The client is taken from the WebView's shadow, so the calls below reach the same client
        // the activity installed.
        WebViewClient client = shadowOf(view).getWebViewClient();
        String doc = "https://files.example/notes.pdf?sig=a1&exp=60";
        // A document link is taken over (true) and replaced by another page that carries the
        // original link as its url query parameter; reading that parameter back proves the signed
        // query (sig, exp) survived the encoding.
        assertTrue(client.shouldOverrideUrlLoading(view, tap(doc, true)));
        assertEquals(doc, Uri.parse(shadowOf(view).getLastLoadedUrl()).getQueryParameter("url"));
        // With checkActivities(true), Robolectric throws when no activity can handle a started
        // intent, so the next line proves the client copes with an unknown scheme; it is switched
        // off again before the meeting link is started below.
        shadowOf(wv.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(view, tap("nosuchapp://open", true))); // no app: no crash, no error page
        shadowOf(wv.getApplication()).checkActivities(false);

        // A missing favicon and a script that cannot connect are failures of parts of the page
        // during its load; the dialog opened at page start still showing afterwards means neither
        // ended the load.
        client.onPageStarted(view, "https://example.org/class", null);
        client.onReceivedHttpError(view, tap("https://example.org/favicon.ico", false),
                new WebResourceResponse("text/html", "utf-8", 404, "Not Found", Map.of(), null));
        WebResourceError offline = new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_CONNECT; }
            public CharSequence getDescription() { return "net::ERR_CONNECTION_REFUSED"; }
        };
        client.onReceivedError(view, tap("https://cdn.example/app.js", false), offline);
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the page still loads
        client.onPageFinished(view, "https://example.org/class");
        String[] failed = new String[1];
        // A separate client with a recording callback shows what a main-frame failure does:
        // onError must receive a non-null error page.
        new MyAppWebViewClient(wv, new MyWebViewClientCallBack() {
            public void onPageStarted() { }
            public void onPageFinish() { }
            public void onError(String errorPage) { failed[0] = errorPage; }
        }, null).onReceivedError(view, tap("https://example.org/class", true), offline);
        assertTrue(failed[0] != null);

        String meeting = "https://meet.google.com/abc-defg-hij";
        // A meeting link is not overridden (false); instead the client starts another activity
        // whose data is the link.
        assertFalse(client.shouldOverrideUrlLoading(view, tap(meeting, true)));
        assertEquals(meeting, shadowOf(wv).getNextStartedActivity().getDataString());
        client.onPageFinished(view, meeting);
        // Once a meeting page has finished, an ordinary link is again left to the WebView, unlike
        // the document link above.
        assertFalse(client.shouldOverrideUrlLoading(view, tap("https://example.org/next", true))); // the WebView loads it
    }
}
