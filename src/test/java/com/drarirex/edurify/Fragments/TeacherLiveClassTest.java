package com.drarirex.edurify.Fragments;

import static com.drarirex.edurify.TeacherClassRig.count;
import static com.drarirex.edurify.TeacherClassRig.openTile;
import static com.drarirex.edurify.TeacherClassRig.pickClasses;
import static com.drarirex.edurify.TeacherClassRig.row;
import static com.drarirex.edurify.TeacherClassRig.shows;
import static com.drarirex.edurify.TeacherClassRig.teacherWithBatches;
import static com.learning.TestSupport.follow;
import static com.learning.TestSupport.nextStarted;
import static com.learning.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.drarirex.edurify.AttendanceLogActivity;
import com.drarirex.edurify.CreateliveclassActivity;
import com.drarirex.edurify.TeacherClassRig;
import com.learning.TestSupport;
import com.learning.edureify.WVActivity;
import com.pririren.edureify.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** Live classes: list, create (own link or the default room), join, disable, delete, attendance. */
@RunWith(RobolectricTestRunner.class)
public class TeacherLiveClassTest {

    private static LiveClassFragment liveClasses() {
        LiveClassFragment list = openTile(R.string.menu_liveclass, LiveClassFragment.class);
        waitFor("the live classes", () -> list.findViewById(R.id.textViewNoLiveClass).getVisibility() == View.VISIBLE
                || count(list.findViewById(R.id.rvLiveClass)) > 0);
        return list;
    }

    private static CreateliveclassActivity createScreen(LiveClassFragment list, boolean zoom) {
        list.findViewById(R.id.buttonCreateLiveClass).performClick();
        CreateliveclassActivity create = follow(list, CreateliveclassActivity.class);
        EditText url = create.findViewById(R.id.editTextLiveClassUrl);
        Switch link = create.findViewById(R.id.switch2);
        waitFor("the default meeting room's answer", () -> zoom ? "Creating with default zoom".equals(String.valueOf(url.getHint()))
                : link.getVisibility() == View.GONE);
        return create;
    }

    private static String meeting(String title, String url, String code) throws Exception {
        JSONObject m = TestSupport.post("liveclassapi/" + (url.isEmpty() ? "CreateZMeeting" : "CreateAnyMeeting"),
                new JSONObject().put("Title", title).put("ClassroomIds", new JSONArray().put(code)).put("Description", "d")
                        .put("BatchId", "").put("MeetingUrl", url).put("classDate", ""), TeacherClassRig.token);
        return m.getJSONObject("zoomMeetingRequest").getString("meetingTxnId");
    }

    @Test
    public void teacherCreatesLiveClassInDefaultRoomAndJoinsIt() throws Exception {
        String[] codes = teacherWithBatches("Physics A", "Chemistry B");
        LiveClassFragment list = liveClasses();
        CreateliveclassActivity create = createScreen(list, true);
        ((EditText) create.findViewById(R.id.editTextTitle)).setText("Optics revision");
        ((EditText) create.findViewById(R.id.editTextDescription)).setText("Lenses and mirrors");
        create.findViewById(R.id.editTextDateTime).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2030, 2, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(14, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2030-03-05T14:30", ((EditText) create.findViewById(R.id.editTextDateTime)).getText().toString());
        create.findViewById(R.id.buttonCreateLV).performClick();

        list = follow(pickClasses(create, "Physics A"), LiveClassFragment.class);
        View row = row(list.findViewById(R.id.rvLiveClass), "Optics revision");
        assertTrue(shows(row, "0 Present") && shows(row, "05 Mar 2030") && shows(row, "Lenses and mirrors"));
        Store store = TestSupport.backend().store();
        String id;
        synchronized (store) {
            Store.Meeting m = store.meetings.values().iterator().next();
            id = m.id;
            assertEquals("", m.url);
            assertEquals("2030-03-05T14:30:00", m.date);
            assertEquals(java.util.List.of(codes[0]), m.batchIds);
        }

        row.findViewById(R.id.buttonJoinLiveClass).performClick();
        Intent open = nextStarted(list);
        assertEquals(WVActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(TestSupport.backend().baseUrl().replace("/api/", "/meet/" + id), open.getStringExtra("url"));
    }

    @Test
    public void ownMeetingLinkIsKeptAndOpenedOnJoin() throws Exception {
        teacherWithBatches("Physics A");
        CreateliveclassActivity create = createScreen(liveClasses(), true);
        ((EditText) create.findViewById(R.id.editTextTitle)).setText("Doubt session");
        ((EditText) create.findViewById(R.id.editTextDescription)).setText("Bring questions");
        ((Switch) create.findViewById(R.id.switch2)).setChecked(true);
        ((EditText) create.findViewById(R.id.editTextLiveClassUrl)).setText("https://meet.example.org/abc");
        create.findViewById(R.id.buttonCreateLV).performClick();
        LiveClassFragment list = follow(pickClasses(create, "Physics A"), LiveClassFragment.class);
        row(list.findViewById(R.id.rvLiveClass), "Doubt session").findViewById(R.id.buttonJoinLiveClass).performClick();
        assertEquals("https://meet.example.org/abc", nextStarted(list).getStringExtra("url"));
    }

    @Test
    public void createRefusesMissingTitleDescriptionAndLinkWithoutDefaultRoom() throws Exception {
        teacherWithBatches("Physics A");
        LiveClassFragment list = liveClasses();
        TestSupport.pref(R.string.partner_id, "another-institute");
        CreateliveclassActivity create = createScreen(list, false);
        EditText title = create.findViewById(R.id.editTextTitle);
        EditText description = create.findViewById(R.id.editTextDescription);
        EditText url = create.findViewById(R.id.editTextLiveClassUrl);
        View button = create.findViewById(R.id.buttonCreateLV);
        button.performClick();
        assertEquals(create.getString(R.string.title_required), String.valueOf(title.getError()));
        title.setText("Doubt session");
        button.performClick();
        assertEquals(create.getString(R.string.live_description_required), String.valueOf(description.getError()));
        description.setText("Bring questions");
        button.performClick();
        assertEquals(create.getString(R.string.liveclassurl_required), String.valueOf(url.getError()));
        assertNull(shadowOf(create).getNextStartedActivity());
    }

    @Test
    public void disableHidesTheButtonAndDeleteRemovesTheClass() throws Exception {
        String[] codes = teacherWithBatches("Physics A");
        String keep = meeting("Kept class", "https://meet.example.org/k", codes[0]);
        String gone = meeting("Old class", "https://meet.example.org/o", codes[0]);
        LiveClassFragment list = liveClasses();
        RecyclerView rv = list.findViewById(R.id.rvLiveClass);
        row(rv, "Kept class").findViewById(R.id.buttonDisableEnableLiveClass).performClick();
        waitFor("the class disabled", () -> TeacherClassRig.find(rv, "Kept class") != null
                && TeacherClassRig.find(rv, "Kept class").findViewById(R.id.buttonDisableEnableLiveClass).getVisibility() == View.INVISIBLE);
        row(rv, "Old class").findViewById(R.id.buttonDeleteLiveClass).performClick();
        TeacherClassRig.confirm(list);
        waitFor("the row gone", () -> count(rv) == 1);
        assertTrue(shows(rv.getChildAt(0), "Kept class"));
        Store store = TestSupport.backend().store();
        synchronized (store) {
            assertFalse(store.meetings.get(keep).enabled);
            assertNull(store.meetings.get(gone));
        }
    }

    @Test
    public void attendanceListsWhoJoinedAndSearchFiltersByName() throws Exception {
        String[] codes = teacherWithBatches("Physics A");
        String id = meeting("Optics", "", codes[0]);
        meeting("Empty class", "", codes[0]);
        String[] names = new String[2];
        for (int i = 0; i < 2; i++) {
            String[] student = TeacherClassRig.approvedStudent(codes[0]);
            names[i] = student[1];
            TeacherClassRig.get("recommendation/JoinMeeting/" + id, student[0]);
        }
        LiveClassFragment list = liveClasses();
        RecyclerView rv = list.findViewById(R.id.rvLiveClass);
        row(rv, "Empty class").performClick();
        waitFor("the toast", () -> "No one has joined yet!".equals(ShadowToast.getTextOfLatestToast()));
        View optics = row(rv, "Optics");
        assertTrue(shows(optics, "2 Present"));
        optics.performClick();
        AttendanceLogActivity log = follow(list, AttendanceLogActivity.class);
        RecyclerView students = log.findViewById(R.id.rvAttendanceList);
        assertNotNull(row(students, names[0]));
        assertTrue(shows(row(students, names[1]), "Class : Physics A"));
        SearchView search = log.findViewById(R.id.searchViewAttendanceList);
        search.setQuery(names[1].toUpperCase(), false);
        waitFor("one student left", () -> count(students) == 1);
        assertTrue(shows(row(students, names[1]), names[1]));
        search.setQuery("nobody", false);
        waitFor("no student left", () -> count(students) == 0);
        search.setQuery("", false);
        waitFor("both students back", () -> count(students) == 2);
    }
}
