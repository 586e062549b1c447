/*
 * Exercises the teacher's notification screens under Robolectric against the stub backend. It
 * covers sending a notice with or without an attachment, the subject and message checks, listing,
 * and deleting after confirmation, including across a rotation and a refetch. Notices a test does
 * not send through the UI are created by posting to admin/CreateNotificationAsync with the
 * teacher's token. Store contents are read under a lock on the store object and filtered by
 * partnerId with ours.
 */
package com.drarirex.edurify.Fragments;

import static com.drarirex.edurify.TeacherClassRig.*;
import static com.learning.TestSupport.*;
import static com.learning.TestSupport.follow;
import static com.learning.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.drarirex.edurify.SendNotification;
import com.learning.TestSupport;
import com.pririren.edureify.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import stubserver.Store;

/** Notifications: send one with an attachment to chosen classes, list, delete; the attachment can be taken off again. */
@RunWith(RobolectricTestRunner.class)
public class TeacherNoticeTest {

    /**
     * Reaches the send form from the notification list's add button and fills both required
     * fields. Tests then only change the parts they mean to check.
     */
    private static SendNotification sendScreen() {
        NotificationFragment list = openTeacherTile(teacherDashboard(), R.string.menu_notification, NotificationFragment.class);
        click(list, R.id.floatingActionButtonAddNotification);
        SendNotification send = follow(list, SendNotification.class);
        type(send, R.id.editTextEnterSubject, "Exam timetable");
        type(send, R.id.textViewNotificationMsg, "Tests start on Monday");
        return send;
    }

    /**
     * Returns the text of the field that names the attached file. It is empty when nothing is
     * attached.
     */
    private static String attached(SendNotification send) {
        return text(send, R.id.textViewAttchedFile);
    }

    @Test
    public void teacherSendsNotificationWithAttachmentToChosenClass() throws Exception {
        String[] codes = teacherWithBatches("Physics A", "Chemistry B");
        SendNotification send = sendScreen();
        // The bytes begin like a PDF header and the file is named with .pdf. The stored file must
        // keep exactly these bytes.
        byte[] pdf = "%PDF-1.4 timetable".getBytes();
        attach(send, R.id.imageButtonAttachNotification, deviceFile("timetable.pdf", pdf));
        // endsWith rather than equals lets the field show more than the bare file name.
        assertTrue(attached(send).endsWith("timetable.pdf"));
        click(send, R.id.buttonSendNotification);

        // Only Chemistry B is picked, so the notice must target codes[1] alone.
        NotificationFragment list = follow(pickClasses(send, "Chemistry B"), NotificationFragment.class);
        assertTrue(shows(rowShowing(list.findViewById(R.id.rvNotifications), "Subject : Exam timetable"), "Tests start on Monday"));
        Store store = TestSupport.store();
        synchronized (store) {
            Store.Notice n = ours(store.notices.values(), x -> x.partnerId).get(0);
            assertEquals(List.of(codes[1]), n.batchIds);
            // The notice refers to its attachment by fileId, which is the key into the store's
            // files.
            Store.StoredFile f = store.files.get(n.fileId);
            assertEquals("timetable.pdf", f.name);
            // The content type stored for the .pdf name must be application/pdf.
            assertEquals("application/pdf", f.contentType);
            assertArrayEquals(pdf, f.bytes);
        }
    }

    @Test
    public void deletingTheLastNotificationShowsTheEmptyList() throws Exception {
        String[] codes = teacherWithBatches("Physics A");
        // Seeds one notice for the only class, without going through the UI.
        TestSupport.post("admin/CreateNotificationAsync", new JSONObject().put("Subject", "Holiday").put("Message", "No class")
                .put("BatchId", "").put("ClassroomIds", new JSONArray().put(codes[0])), token);
        NotificationFragment list = openTeacherTile(teacherDashboard(), R.string.menu_notification, NotificationFragment.class);
        RecyclerView rv = list.findViewById(R.id.rvNotifications);
        rowShowing(rv, "Subject : Holiday").findViewById(R.id.buttonDeleteDoc).performClick();
        confirm(list);
        // Removing the last row must switch to the empty text, and no row may remain bound.
        waitFor("the empty list", () -> list.findViewById(R.id.textViewNoNotification).getVisibility() == View.VISIBLE);
        assertEquals(0, rowCount(rv));
        Store store = TestSupport.store();
        synchronized (store) {
            assertTrue(ours(store.notices.values(), x -> x.partnerId).isEmpty());
        }
    }

    @Test
    public void subjectAndMessageAreRequiredAndRemovedAttachmentIsNotSent() throws Exception {
        teacherWithBatches("Physics A");
        SendNotification send = sendScreen();
        // The subject is cleared first while the message still holds its text from sendScreen, so
        // only the subject error is expected on this press.
        type(send, R.id.editTextEnterSubject, "");
        click(send, R.id.buttonSendNotification);
        assertEquals(send.getString(R.string.subject_required), error(send, R.id.editTextEnterSubject));
        type(send, R.id.editTextEnterSubject, "Exam timetable");
        type(send, R.id.textViewNotificationMsg, "");
        click(send, R.id.buttonSendNotification);
        // The message error uses the notification_message string.
        assertEquals(send.getString(R.string.notification_message), error(send, R.id.textViewNotificationMsg));
        type(send, R.id.textViewNotificationMsg, "Tests start on Monday");

        attach(send, R.id.imageButtonAttachNotification, deviceFile("old.pdf", new byte[]{1}));
        // Pressing the attach button while a file is attached takes the file off again, which
        // leaves the field empty.
        click(send, R.id.imageButtonAttachNotification);
        assertEquals("", attached(send));
        click(send, R.id.buttonSendNotification);
        assertNull(shadowOf(send).getNextStartedActivity());
    }

    /** No notifications show the empty text; a rotation with the delete dialog open, and a refetch before its yes, keep the list right. */
    @Test
    public void emptyListRotationAndRefetchBeforeConfirmingDelete() throws Exception {
        String[] codes = teacherWithBatches("Physics A");
        // The screen is built directly rather than through the dashboard, so the controller can
        // pause, resume and recreate it.
        ActivityController<NotificationFragment> screen = Robolectric.buildActivity(NotificationFragment.class).setup();
        // Before any notice exists, the empty text must show.
        waitFor("the empty text", () -> screen.get().findViewById(R.id.textViewNoNotification).getVisibility() == View.VISIBLE);
        for (String subject : new String[]{"Holiday", "Exam"}) {
            TestSupport.post("admin/CreateNotificationAsync", new JSONObject().put("Subject", subject).put("Message", "Note")
                    .put("BatchId", "").put("ClassroomIds", new JSONArray().put(codes[0])), token);
        }
        // Pausing and resuming makes the screen fetch again. This brings in the two notices posted
        // after it first loaded.
        screen.pause().resume();
        rowShowing(screen.get().findViewById(R.id.rvNotifications), "Subject : Holiday").findViewById(R.id.buttonDeleteDoc).performClick();
        // The delete dialog is open at the moment the activity is recreated, as happens on a
        // rotation.
        shownDialog(screen.get());
        screen.recreate();
        // After recreate the controller holds a new activity instance, so views are looked up
        // again from it.
        NotificationFragment list = screen.get();
        RecyclerView rv = list.findViewById(R.id.rvNotifications);
        // Delete is pressed again on the new instance, so the dialog answered later belongs to the
        // live activity.
        rowShowing(rv, "Subject : Holiday").findViewById(R.id.buttonDeleteDoc).performClick();
        String exam;
        synchronized (TestSupport.store()) {
            // Exam's id is read from the store so that this notice can be deleted through the
            // backend while the dialog is still open.
            exam = ours(TestSupport.store().notices.values(), x -> x.partnerId).stream().filter(n -> n.subject.equals("Exam")).findFirst().get().id;
        }
        get("admin/DeleteNotification?notificationTxn=" + exam, token); // from another device
        // The refetch on resume drops Exam from the list before the dialog is answered, which
        // leaves only Holiday.
        screen.pause().resume();
        waitFor("the refetched list", () -> rowCount(rv) == 1);
        // Confirming now deletes Holiday. The list ends empty and the store keeps no notice for
        // this institute, so no other notice was removed by mistake.
        confirm(list);
        waitFor("the empty list", () -> list.findViewById(R.id.textViewNoNotification).getVisibility() == View.VISIBLE);
        synchronized (TestSupport.store()) {
            assertTrue(ours(TestSupport.store().notices.values(), x -> x.partnerId).isEmpty());
        }
    }
}
