/*
 * Covers a teacher's study material under Robolectric. Documents and videos are uploaded through
 * their forms, sent to the batches picked in the class picker, and then listed on two tabs. Items
 * can be opened in WVActivity or deleted, and a teacher can give feedback on a student's
 * submission. Every test calls TeacherClassRig.teacherWithBatches first, because it sets the token
 * and partner id used by ours(), assignment() and approvedStudent(). It also registers the content
 * provider that deviceFile and attach rely on. Backend records are read from the stub Store under
 * its monitor, filtered to this teacher's partner id.
 */
package com.drarirex.edurify;

import static com.drarirex.edurify.TeacherClassRig.*;
import static com.learning.TestSupport.*;
import static com.learning.TestSupport.follow;
import static com.learning.TestSupport.nextStarted;
import static com.learning.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.learning.TestSupport;
import com.learning.edureify.WVActivity;
import com.learning.network.RetrofitClientInstance;
import com.pririren.edureify.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import stubserver.Store;

/** Documents and videos: upload, list, open, delete; a student's submission and the teacher's feedback on it. */
@RunWith(RobolectricTestRunner.class)
public class TeacherMaterialTest {

    /**
     * The tabs come up after the screen opens, so material() waits until both floating buttons
     * exist before any test clicks them.
     */
    private static UploadedDocumentList material() {
        UploadedDocumentList docs = openTeacherTile(teacherDashboard(), R.string.menu_upload_document, UploadedDocumentList.class);
        waitFor("both tabs", () -> docs.findViewById(R.id.floatingActionButtonUploadDoc) != null
                && docs.findViewById(R.id.floatingActionButtonUploadVideo) != null);
        return docs;
    }

    /**
     * Fills the four fields the document and video forms share; an empty string leaves that field
     * blank.
     */
    private static void fill(Activity screen, String title, String subject, String chapter, String url) {
        type(screen, R.id.editTextType, title);
        type(screen, R.id.editTextEnterSubject, subject);
        type(screen, R.id.editTextChapter, chapter);
        type(screen, R.id.editTextURL, url);
    }

    private static Store.Doc ourDoc() {
        // Takes the first record of this teacher; each caller has uploaded a document before
        // calling it, so the list is not empty.
        return ours(TestSupport.store().docs.values(), x -> x.partnerId).get(0);
    }

    @Test
    public void teacherUploadsDocumentWithFileAndOpensItThenOneByUrl() throws Exception {
        // Two batches are made so that picking only Physics A can show the document is tied to the
        // first code alone.
        String[] codes = teacherWithBatches("Physics A", "Chemistry B");
        UploadedDocumentList docs = material();
        click(docs, R.id.floatingActionButtonUploadDoc);
        UploadDocument upload = follow(docs, UploadDocument.class);
        fill(upload, "Worksheet 1", "Physics", "Optics", "");
        type(upload, R.id.editTextEnterDescription, "Solve all");
        click(upload, R.id.editTextDueDate);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2030, 2, 5);
        ok();
        byte[] pdf = "%PDF-1.4 worksheet".getBytes();
        // The rig's provider reports the file's display name, so the attached-name field ends with
        // worksheet.pdf.
        attach(upload, R.id.imageButtonAttach, deviceFile("worksheet.pdf", pdf));
        assertTrue(text(upload, R.id.editTextAttachedFileName).endsWith("worksheet.pdf"));
        // Upload does not send at once: it opens the class picker, and the list comes back only
        // after pickClasses ticks a class and presses Done.
        click(upload, R.id.buttonUpload);

        docs = follow(pickClasses(upload, "Physics A"), UploadedDocumentList.class);
        View row = rowShowing(docs.findViewById(R.id.rvDocuments), "Worksheet 1");
        assertTrue(shows(row, "Subject : Physics\nChapter : Optics") && shows(row, "Due Date : 03/05/30"));
        Store store = TestSupport.store();
        synchronized (store) {
            Store.Doc d = ourDoc();
            assertEquals("Solve all", d.description);
            assertEquals(List.of(codes[0]), d.batchIds);
            assertEquals("worksheet.pdf", store.files.get(d.fileId).name);
            // The stored file must hold the same name and exactly the bytes that were picked.
            assertArrayEquals(pdf, store.files.get(d.fileId).bytes);
        }
        row.performClick();
        Intent open = nextStarted(docs);
        assertEquals(WVActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Worksheet 1", open.getStringExtra("title"));
        String url = open.getStringExtra("url");
        // A document is opened through an embedded viewer address, whose url query parameter holds
        // the file's own address.
        assertTrue(url, url.startsWith("https://docs.google.com/gview?embedded=true&url="));
        String file = android.net.Uri.parse(url).getQueryParameter("url");
        // The file address is the backend's base URL with /api/ swapped for /files/, ending with
        // the uploaded file's name.
        assertTrue(file, file.startsWith(TestSupport.backend().baseUrl().replace("/api/", "/files/")) && file.endsWith("/worksheet.pdf"));

        click(docs, R.id.floatingActionButtonUploadDoc);
        upload = follow(docs, UploadDocument.class);
        // The second document has a link and no attachment, which meets the rule that one of the
        // two is required.
        fill(upload, "Reading list", "Physics", "Optics", "https://example.org/optics.html");
        click(upload, R.id.buttonUpload);
        docs = follow(pickClasses(upload, "Physics A"), UploadedDocumentList.class);
        rowShowing(docs.findViewById(R.id.rvDocuments), "Reading list");
        synchronized (store) {
            // A link-only document is stored with an empty file id.
            assertTrue(store.docs.values().stream().anyMatch(d -> d.url.equals("https://example.org/optics.html") && d.fileId.isEmpty()));
        }
    }

    @Test
    public void teacherAddsVideoAndPlaysIt() throws Exception {
        String[] codes = teacherWithBatches("Physics A");
        UploadedDocumentList docs = material();
        click(docs, R.id.floatingActionButtonUploadVideo);
        AddYoutubeVideoActivity add = follow(docs, AddYoutubeVideoActivity.class);
        fill(add, "Lens lecture", "Physics", "Optics", "https://www.youtube.com/watch?v=lens1");
        click(add, R.id.buttonUpload);

        docs = follow(pickClasses(add, "Physics A"), UploadedDocumentList.class);
        View row = rowShowing(docs.findViewById(R.id.rvYoutubeList), "Lens lecture");
        assertTrue(shows(row, "Subject : Physics\nChapter : Optics"));
        synchronized (TestSupport.store()) {
            // The video form's record is stored with the upload type "youtube".
            assertEquals("youtube", ourDoc().uploadType);
            assertEquals(List.of(codes[0]), ourDoc().batchIds);
        }
        row.findViewById(R.id.buttonPlayVideo).performClick();
        Intent play = nextStarted(docs);
        assertEquals(WVActivity.class.getName(), play.getComponent().getClassName());
        // Unlike a document, the video's link is passed to WVActivity unchanged, without a viewer
        // address around it.
        assertEquals("https://www.youtube.com/watch?v=lens1", play.getStringExtra("url"));
    }

    @Test
    public void deletingTheLastDocumentShowsTheEmptyList() throws Exception {
        String[] codes = teacherWithBatches("Physics A");
        // The document is posted straight to the backend before the screen opens, so it is already
        // listed when the list loads.
        assignment("Notes", codes[0]);
        UploadedDocumentList docs = material();
        RecyclerView rv = docs.findViewById(R.id.rvDocuments);
        rowShowing(rv, "Notes").findViewById(R.id.buttonDeleteDocument).performClick();
        // confirm answers the delete confirmation the screen shows.
        confirm(docs);
        // The empty text appears only after the delete reply, so it is polled.
        waitFor("the empty list", () -> docs.findViewById(R.id.textViewNoDoc).getVisibility() == View.VISIBLE);
        assertEquals(0, rowCount(rv));
        synchronized (TestSupport.store()) {
            assertTrue(ours(TestSupport.store().docs.values(), x -> x.partnerId).isEmpty());
        }
    }

    @Test
    public void uploadScreensRefuseMissingFields() throws Exception {
        teacherWithBatches("Physics A");
        UploadedDocumentList docs = material();
        click(docs, R.id.floatingActionButtonUploadDoc);
        UploadDocument upload = follow(docs, UploadDocument.class);
        // Each press is expected to flag the first missing field in turn: type, subject, chapter,
        // then the attachment-or-link rule, which is marked on the URL field.
        click(upload, R.id.buttonUpload);
        assertEquals(upload.getString(R.string.type_required), error(upload, R.id.editTextType));
        fill(upload, "W", "", "", "");
        click(upload, R.id.buttonUpload);
        assertEquals(upload.getString(R.string.subject_required), error(upload, R.id.editTextEnterSubject));
        fill(upload, "W", "Physics", "", "");
        click(upload, R.id.buttonUpload);
        assertEquals(upload.getString(R.string.chapter_required), error(upload, R.id.editTextChapter));
        fill(upload, "W", "Physics", "Optics", "");
        click(upload, R.id.buttonUpload);
        assertEquals(upload.getString(R.string.attachment_or_url_required), error(upload, R.id.editTextURL));
        // None of the refused presses opened the class picker.
        assertNull(shadowOf(upload).getNextStartedActivity());

        click(docs, R.id.floatingActionButtonUploadVideo);
        AddYoutubeVideoActivity add = follow(docs, AddYoutubeVideoActivity.class);
        click(add, R.id.buttonUpload);
        assertEquals(add.getString(R.string.type_required), error(add, R.id.editTextType));
        fill(add, "Lens lecture", "", "", "");
        click(add, R.id.buttonUpload);
        // Subject and chapter are still empty, yet the next error is on the URL, so the video form
        // checks the title and then the URL.
        assertEquals(add.getString(R.string.url_required), error(add, R.id.editTextURL));
        assertNull(shadowOf(add).getNextStartedActivity());
    }

    @Test
    public void teacherGivesFeedbackTheStudentThenReads() throws Exception {
        String[] codes = teacherWithBatches("Physics A");
        String docId = assignment("Homework 3", codes[0]);
        // approvedStudent returns the student's token and name and logs the teacher back in, so
        // the screens below run as the teacher.
        String[] student = approvedStudent(codes[0]);
        // The student submits a PDF as multipart form data, with the document id as both the
        // assignment id and the transaction.
        post("recommendation/SubmitAssignment", new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("Files", "answers.pdf", RequestBody.create(MediaType.parse("application/pdf"), "%PDF-1.4".getBytes()))
                .addFormDataPart("AssignmentId", docId).addFormDataPart("AssignmentTxn", docId).build(), student[0]);

        UploadedDocumentList docs = material();
        rowShowing(docs.findViewById(R.id.rvDocuments), "Homework 3").findViewById(R.id.buttonDocumentSubmissions).performClick();
        AssignmentSubmissionList submissions = follow(docs, AssignmentSubmissionList.class);
        View row = rowShowing(submissions.findViewById(R.id.rvSubmission), student[1]);
        assertTrue(shows(row, "Homework 3") && shows(row, "Submitted on : "));
        row.findViewById(R.id.buttonViewSubmission).performClick();
        SubmitFeedback feedback = follow(submissions, SubmitFeedback.class);
        assertEquals(View.VISIBLE, feedback.findViewById(R.id.webViewSubmitFeedback).getVisibility());
        // The web view that shows the submission must refuse mixed content.
        assertEquals("no http script or frame runs in the https page", WebSettings.MIXED_CONTENT_NEVER_ALLOW,
                ((WebView) feedback.findViewById(R.id.webViewSubmitFeedback)).getSettings().getMixedContentMode());

        // The dialog shown before pressing submit is kept, so an empty press can be seen to open
        // no new dialog.
        Dialog shown = ShadowDialog.getLatestDialog();
        click(feedback, R.id.buttonSubmit);
        assertSame("an empty feedback is not sent", shown, ShadowDialog.getLatestDialog());
        type(feedback, R.id.editTextFeedback, "Well done, check Q4");
        click(feedback, R.id.buttonSubmit);
        // The feedback screen finishes only once the save succeeds, so the test waits for it.
        waitFor("the feedback saved", feedback::isFinishing);
        assertEquals("Feedback saved!", ShadowToast.getTextOfLatestToast());
        // The student reads the feedback with their own token, showing that it reached them.
        JSONArray read = new JSONArray(get("recommendation/GetFeedback/?AssignmentId=" + docId, student[0]));
        assertEquals("Well done, check Q4", read.getJSONObject(0).getString("feedback"));
    }

    /** With no documents the empty text shows; a teacher who leaves before the lists arrive meets no crash. */
    @Test
    public void noDocumentsShowTheEmptyTextAndLeavingBeforeTheListsIsSafe() throws Exception {
        String[] codes = teacherWithBatches("Physics A");
        UploadedDocumentList docs = material();
        waitFor("the empty text", () -> docs.findViewById(R.id.textViewNoDoc).getVisibility() == View.VISIBLE);
        // A document and a video are added on the backend while the first screen shows the empty
        // text, so the second screen has lists to fetch.
        assignment("Notes", codes[0]);
        TestSupport.post("admin/UploadYouTubeVideo", new JSONObject().put("Topic", "Lens lecture").put("FileUrl", "https://www.youtube.com/watch?v=lens1")
                .put("ClassroomIds", new JSONArray().put(codes[0])), token);
        synchronized (TestSupport.store()) { // the backend answers once the teacher has left
            // setup() runs the screen through resume, which sends its list requests; the screen is
            // then paused, stopped and destroyed inside the same block.
            ActivityController<UploadedDocumentList> screen = Robolectric.buildActivity(UploadedDocumentList.class).setup();
            assertTrue(screen.get().findViewById(R.id.floatingActionButtonUploadDoc) != null && screen.get().findViewById(R.id.floatingActionButtonUploadVideo) != null);
            screen.pause().stop().destroy();
        }
        // The Retrofit instance's call factory is the OkHttpClient, whose dispatcher counts the
        // calls still running; once none remain, idling the main looper delivers their replies to
        // the destroyed screen, and the test passes only if nothing throws.
        OkHttpClient http = (OkHttpClient) RetrofitClientInstance.getRetrofitInstance().callFactory();
        waitFor("the lists' replies", () -> http.dispatcher().runningCallsCount() == 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** An assignment with a link, sent as the upload screen sends one. */
    private static String assignment(String topic, String code) throws Exception {
        // Posts the same fields the upload screen sends, with a link in place of a file, and
        // returns the new document's id.
        return TestSupport.post("admin/UploadDocument", new JSONObject().put("Topic", topic).put("Subject", "Physics")
                .put("Chapter", "Optics").put("url", "https://example.org/" + topic + ".html")
                .put("ClassroomIds", new JSONArray().put(code)), token).getString("id");
    }
}
