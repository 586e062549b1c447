/*
 * Drives the teacher's live class screens under Robolectric against the stub backend. It checks
 * both what the screens show and what the backend's store holds afterwards. Each test first seeds
 * a teacher with named batches, then reaches the list through the dashboard tile with liveClasses.
 * Creation goes on through create, which waits for the default-room answer before typing. Meetings
 * a test does not create through the UI are posted straight to the backend by meeting. Store
 * contents are read inside a block synchronized on the store object.
 */
package com.drarirex.edurify.Fragments;

import static com.drarirex.edurify.TeacherClassRig.*;
import static com.learning.TestSupport.*;
import static com.learning.TestSupport.follow;
import static com.learning.TestSupport.nextStarted;
import static com.learning.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.drarirex.edurify.AttendanceLogActivity;
import com.drarirex.edurify.CreateliveclassActivity;
import com.learning.TestSupport;
import com.learning.edureify.WVActivity;
import com.pririren.edureify.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubserver.Store;

/** Live classes: list, create (own link or the default room), join, disable, delete, attendance. */
@RunWith(RobolectricTestRunner.class)
public class TeacherLiveClassTest {

    /**
     * Opens the list from the teacher dashboard tile and returns once it has loaded. A list with
     * or without classes is a valid outcome, so it waits until either the empty text is visible or
     * at least one row is bound.
     */
    private static LiveClassFragment liveClasses() {
        LiveClassFragment list = openTeacherTile(teacherDashboard(), R.string.menu_liveclass, LiveClassFragment.class);
        waitFor("the live classes", () -> list.findViewById(R.id.textViewNoLiveClass).getVisibility() == View.VISIBLE
                || rowCount(list.findViewById(R.id.rvLiveClass)) > 0);
        return list;
    }

    /** The create screen, once the backend said whether the institute has a default meeting room. */
    private static CreateliveclassActivity create(LiveClassFragment list, boolean room, String title, String description) {
        click(list, R.id.buttonCreateLiveClass);
        CreateliveclassActivity create = follow(list, CreateliveclassActivity.class);
        EditText url = create.findViewById(R.id.editTextLiveClassUrl);
        // The two outcomes are told apart by different widgets: with a default room, the link
        // field's hint changes to the default-room text; without one, the own-link switch is
        // hidden. Title and description are typed only after this answer has arrived.
        waitFor("the default room's answer", () -> room ? "Creating with default zoom".equals(String.valueOf(url.getHint()))
                : create.findViewById(R.id.switch2).getVisibility() == View.GONE);
        type(create, R.id.editTextTitle, title);
        type(create, R.id.editTextDescription, description);
        return create;
    }

    /**
     * Seeds a meeting through the backend with the teacher's token, without the UI. An empty link
     * selects the CreateZMeeting endpoint and any other link selects CreateAnyMeeting. The
     * returned meetingTxnId is the key the tests later use in the store and in join requests.
     */
    private static String meeting(String title, String url, String code) throws Exception {
        return TestSupport.post("liveclassapi/" + (url.isEmpty() ? "CreateZMeeting" : "CreateAnyMeeting"), new JSONObject()
                .put("Title", title).put("ClassroomIds", new JSONArray().put(code)).put("Description", "d").put("BatchId", "")
                .put("MeetingUrl", url).put("classDate", ""), token).getJSONObject("zoomMeetingRequest").getString("meetingTxnId");
    }

    @Test
    public void teacherCreatesLiveClassInDefaultRoomAndJoinsIt() throws Exception {
        // codes holds the class codes in the order the names are given, so codes[0] belongs to
        // Physics A.
        String[] codes = teacherWithBatches("Physics A", "Chemistry B");
        CreateliveclassActivity create = create(liveClasses(), true, "Optics revision", "Lenses and mirrors");
        click(create, R.id.editTextDateTime);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2030, 2, 5);
        ok();
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(14, 30);
        ok();
        // The field joins the picked date and time with a T. The stored meeting later holds the
        // same value with seconds added.
        assertEquals("2030-03-05T14:30", text(create, R.id.editTextDateTime));
        click(create, R.id.buttonCreateLV);

        // Only Physics A is picked, so the stored meeting must list just that class's code and not
        // Chemistry B's.
        LiveClassFragment list = follow(pickClasses(create, "Physics A"), LiveClassFragment.class);
        View row = rowShowing(list.findViewById(R.id.rvLiveClass), "Optics revision");
        // No student has joined yet, so the count reads 0. The date is shown reformatted as day,
        // short month and year.
        assertTrue(shows(row, "0 Present") && shows(row, "05 Mar 2030") && shows(row, "Lenses and mirrors"));
        Store store = TestSupport.store();
        Store.Meeting m;
        synchronized (store) {
            // ours filters the meetings by partnerId. This test has created one meeting, so the
            // first entry is the new one.
            m = ours(store.meetings.values(), x -> x.partnerId).get(0);
            // A class in the default room is stored with an empty link. The join link is derived
            // from the meeting id instead.
            assertEquals("", m.url);
            assertEquals("2030-03-05T14:30:00", m.date);
            assertEquals(List.of(codes[0]), m.batchIds);
        }
        row.findViewById(R.id.buttonJoinLiveClass).performClick();
        Intent open = nextStarted(list);
        assertEquals(WVActivity.class.getName(), open.getComponent().getClassName());
        // The expected join link is the backend base URL with its /api/ segment replaced by /meet/
        // and the meeting id. For example, a base ending in /api/ and an id m1 give a link ending
        // in /meet/m1.
        assertEquals(TestSupport.backend().baseUrl().replace("/api/", "/meet/" + m.id), open.getStringExtra("url"));
    }

    @Test
    public void ownMeetingLinkIsKeptAndOpenedOnJoin() throws Exception {
        teacherWithBatches("Physics A");
        CreateliveclassActivity create = create(liveClasses(), true, "Doubt session", "Bring questions");
        ((Switch) create.findViewById(R.id.switch2)).setChecked(true);
        type(create, R.id.editTextLiveClassUrl, "https://meet.example.org/abc");
        click(create, R.id.buttonCreateLV);
        LiveClassFragment list = follow(pickClasses(create, "Physics A"), LiveClassFragment.class);
        rowShowing(list.findViewById(R.id.rvLiveClass), "Doubt session").findViewById(R.id.buttonJoinLiveClass).performClick();
        // The join action opens the link exactly as it was typed.
        assertEquals("https://meet.example.org/abc", nextStarted(list).getStringExtra("url"));
    }

    @Test
    public void createRefusesMissingTitleDescriptionAndLinkWithoutDefaultRoom() throws Exception {
        teacherWithBatches("Physics A");
        LiveClassFragment list = liveClasses();
        // The stored partner id is changed only after the list has loaded. This makes create run
        // with room false and wait for the own-link switch to be hidden, which is the
        // no-default-room case.
        TestSupport.pref(R.string.partner_id, "another-institute");
        CreateliveclassActivity create = create(list, false, "", "");
        // Validation stops at the first empty field, so each press reports a single error, in this
        // order: title, then description, then link. The link is demanded here because there is no
        // default room; the default-room test above creates a class without one.
        click(create, R.id.buttonCreateLV);
        assertEquals(create.getString(R.string.title_required), error(create, R.id.editTextTitle));
        type(create, R.id.editTextTitle, "Doubt session");
        click(create, R.id.buttonCreateLV);
        assertEquals(create.getString(R.string.live_description_required), error(create, R.id.editTextDescription));
        type(create, R.id.editTextDescription, "Bring questions");
        click(create, R.id.buttonCreateLV);
        assertEquals(create.getString(R.string.liveclassurl_required), error(create, R.id.editTextLiveClassUrl));
        // None of the refused presses may move on to another screen.
        assertNull(shadowOf(create).getNextStartedActivity());
    }

    @Test
    public void disableHidesTheButtonAndDeleteRemovesTheClass() throws Exception {
        String[] codes = teacherWithBatches("Physics A");
        // Both meetings get their own links, so the list has two rows before any action.
        String keep = meeting("Kept class", "https://meet.example.org/k", codes[0]);
        String gone = meeting("Old class", "https://meet.example.org/o", codes[0]);
        LiveClassFragment list = liveClasses();
        RecyclerView rv = list.findViewById(R.id.rvLiveClass);
        rowShowing(rv, "Kept class").findViewById(R.id.buttonDisableEnableLiveClass).performClick();
        // The row is looked up again on each check rather than reused from before the click. A
        // disabled class stays listed, with its toggle made invisible instead of being removed.
        waitFor("the class disabled", () -> find(rv, "Kept class") != null
                && find(rv, "Kept class").findViewById(R.id.buttonDisableEnableLiveClass).getVisibility() == View.INVISIBLE);
        rowShowing(rv, "Old class").findViewById(R.id.buttonDeleteLiveClass).performClick();
        // Deletion waits for a confirmation dialog, and confirm answers it.
        confirm(list);
        waitFor("the row gone", () -> rowCount(rv) == 1);
        assertTrue(shows(rv.getChildAt(0), "Kept class"));
        Store store = TestSupport.store();
        synchronized (store) {
            // Disabling only clears the enabled flag of the kept meeting. Deleting removes the
            // other meeting from the store altogether.
            assertFalse(store.meetings.get(keep).enabled);
            assertNull(store.meetings.get(gone));
        }
    }

    @Test
    public void attendanceListsWhoJoinedAndSearchFiltersByName() throws Exception {
        String[] codes = teacherWithBatches("Physics A");
        // Only the Optics meeting gets joins; Empty class is left without attendees.
        String id = meeting("Optics", "", codes[0]);
        meeting("Empty class", "", codes[0]);
        String[] names = new String[2];
        for (int i = 0; i < 2; i++) {
            // student[0] serves as the student's token for the join request, and student[1] as the
            // name the attendance list shows.
            String[] student = approvedStudent(codes[0]);
            names[i] = student[1];
            get("recommendation/JoinMeeting/" + id, student[0]);
        }
        LiveClassFragment list = liveClasses();
        RecyclerView rv = list.findViewById(R.id.rvLiveClass);
        // Tapping a class nobody joined shows a toast instead of opening the attendance log.
        rowShowing(rv, "Empty class").performClick();
        waitForToast("No one has joined yet!");
        View optics = rowShowing(rv, "Optics");
        // Two joins by two different students give 2 Present.
        assertTrue(shows(optics, "2 Present"));
        optics.performClick();
        AttendanceLogActivity log = follow(list, AttendanceLogActivity.class);
        RecyclerView students = log.findViewById(R.id.rvAttendanceList);
        rowShowing(students, names[0]);
        // Each attendee row shows the class the student was approved into.
        assertTrue(shows(rowShowing(students, names[1]), "Class : Physics A"));
        SearchView search = log.findViewById(R.id.searchViewAttendanceList);
        // The query is upper-cased, so a single matching row shows that the filter ignores case.
        search.setQuery(names[1].toUpperCase(), false);
        waitFor("one student left", () -> rowCount(students) == 1);
        rowShowing(students, names[1]);
        search.setQuery("nobody", false);
        waitFor("no student left", () -> rowCount(students) == 0);
        // Clearing the query brings back the full list of two.
        search.setQuery("", false);
        waitFor("both students back", () -> rowCount(students) == 2);
    }
}
