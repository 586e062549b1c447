/*
 * Runs the teacher's batch journeys under Robolectric against the stub backend. Each test starts
 * from a fresh reset and a logged-in teacher, who is usually seeded with one batch by batch. Tests
 * reach the screens from HomeActivity through the drawer, the dashboard tiles or the no-class
 * prompt. They then check the started intents, the views and the store, which is read under a lock
 * on the store object. Changes made through direct backend calls are picked up by pausing and
 * resuming the screen's controller. The last test checks that a request still in flight when the
 * dashboard is destroyed is handled without a crash.
 */
package com.drarirex.edurify;

import static com.drarirex.edurify.BatchJobSupport.*;
import static com.learning.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarirex.edurify.Fragments.LiveClassFragment;
import com.drarirex.edurify.Fragments.NotificationFragment;
import com.drarirex.edurify.studentmanagement.ManageStudent;
import com.drarirex.edurify.testmanagement.TestListActivity;
import com.google.android.material.navigation.NavigationView;
import com.learning.TestSupport;
import com.learning.edureify.HomeActivity;
import com.learning.network.RetrofitClientInstance;
import com.pririren.edureify.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;
import okhttp3.OkHttpClient;
import stubserver.Store;

/** Teacher jobs J1-J7 of the batch screens, each from the teacher's home. */
@RunWith(RobolectricTestRunner.class)
public class TeacherBatchJobsTest {

    /** J1: a teacher whose batches the device has not cached yet gets the teacher drawer and the tiles; each tile opens its screen. */
    @Test
    public void dashboardOnFirstLoginShowsTilesThatOpenTheirScreens() throws Exception {
        // The batch is created after the reset, so the device has no cached batches when the
        // dashboard opens.
        TestSupport.fresh();
        batch(TestSupport.loggedInTeacher(), "Physics XII");
        HomeActivity home = home();
        Menu drawer = ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu();
        // The teacher drawer has eight items, and their order is checked against titles.
        assertEquals(8, drawer.size());
        int[] titles = {R.string.menu_home, R.string.menu_batch_management, R.string.menu_student_management, R.string.menu_notification,
                R.string.menu_liveclass, R.string.menu_upload_document, R.string.menu_fee_management, R.string.menu_logout};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(home.getString(titles[i]), drawer.getItem(i).getTitle().toString());
        }
        // Index 0 is the home item and stays null. The loop starts at 1, so items 1 to 4 are each
        // checked to open their screen.
        Class<?>[] opened = {null, BatchList.class, ManageStudent.class, NotificationFragment.class, LiveClassFragment.class};
        for (int i = 1; i < opened.length; i++) {
            // performIdentifierAction runs the item as if it were tapped. Each start is taken with
            // nextStarted before the next item, so the starts are not mixed up.
            drawer.performIdentifierAction(drawer.getItem(i).getItemId(), 0);
            assertEquals(opened[i].getName(), TestSupport.nextStarted(home).getComponent().getClassName());
        }

        // Map.of guarantees no iteration order. That is fine here because each tile's start is
        // checked right after its own tap.
        Map<Integer, Class<?>> screens = Map.of(R.string.menu_batch_management, BatchList.class,
                R.string.menu_student_management, ManageStudent.class, R.string.menu_notification, NotificationFragment.class,
                R.string.menu_liveclass, LiveClassFragment.class, R.string.menu_upload_document, UploadedDocumentList.class,
                R.string.menu_fee_management, FeeManagementActivity.class, R.string.menu_test_management, TestListActivity.class);
        screens.forEach((label, screen) -> {
            tapTeacherTile(home, label);
            assertEquals(screen.getName(), TestSupport.nextStarted(home).getComponent().getClassName());
        });
        // The teacher has a batch, so the no-class prompt stays hidden.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.flNoClass).getVisibility());
        // The help tile opens an outside link with ACTION_VIEW rather than an app screen.
        tapTeacherTile(home, R.string.any_help);
        Intent help = TestSupport.nextStarted(home);
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertTrue(help.getDataString().startsWith("https://api.whatsapp.com/send"));
    }

    /** J2 and J4: a new teacher creates the first batch from the dashboard's prompt; what was typed is stored and listed. */
    @Test
    public void createFirstBatchFromTheDashboard() throws Exception {
        TestSupport.fresh();
        // No batch is seeded, so the dashboard has to show the create-class prompt.
        TestSupport.loggedInTeacher();
        HomeActivity home = home();
        TestSupport.waitFor("the create-class prompt", () -> home.findViewById(R.id.flNoClass).getVisibility() == View.VISIBLE);
        click(home, R.id.buttonCreateClass);
        Batch form = TestSupport.follow(home, Batch.class);
        // fields and typed are paired by index: each text goes into the field at the same
        // position.
        int[] fields = {R.id.editTextBatchName, R.id.editTextBatchDescription, R.id.editTextLocation, R.id.editTextTargetExam, R.id.editTextClass};
        String[] typed = {"Chemistry XI", "Organic basics", "Hall 7", "JEE", "Class XI"};
        for (int i = 0; i < fields.length; i++) {
            type(form, fields[i], typed[i]);
        }
        click(form, R.id.editTextDay);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month index 0 is the first month, shown as 01 in the field.
        date.updateDate(2027, 0, 15);
        // Confirming the date brings up the time picker. idle lets it appear before the latest
        // dialog is fetched and cast to TimePickerDialog.
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The field shows month/day/two-digit year, followed by the hour without a leading zero
        // and then the minute.
        assertEquals("01/15/27 9:30", text(form, R.id.editTextDay));
        click(form, R.id.button);

        // Saving ends with a success dialog, and its confirm button closes the form before the
        // batch list opens.
        TestSupport.waitFor("the success message", () -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        assertTrue(form.isFinishing());
        BatchList list = TestSupport.follow(form, BatchList.class);
        RecyclerView rows = list.findViewById(R.id.recyclerViewBatchList);
        TestSupport.waitFor("the batch listed", () -> rowCount(rows) == 1);
        View row = row(rows, 0);
        assertEquals("Chemistry XI", text(row, R.id.textBatchName));
        // The row puts Starts from in front of the stored timing.
        assertEquals("Starts from : 01/15/27 9:30", text(row, R.id.textBatchTiming));
        synchronized (store()) {
            Store.Batch b = store().batches.values().stream().filter(x -> x.name.equals("Chemistry XI")).findFirst().get();
            // The store keeps the timing text exactly as the field showed it, together with the
            // typed location and class.
            assertEquals("01/15/27 9:30", b.timing);
            assertEquals("Hall 7", b.location);
            assertEquals("Class XI", b.className);
        }
    }

    /** J3: edit from the batch list; the list shows the change when the teacher comes back to it. */
    @Test
    public void editBatchFromTheList() throws Exception {
        TestSupport.fresh();
        String id = batch(TestSupport.loggedInTeacher(), "Maths X");
        HomeActivity home = home();
        tapTeacherTile(home, R.string.menu_batch_management);
        // A controller is kept so that the list can later be paused and resumed.
        ActivityController<BatchList> controller = open(home, BatchList.class);
        RecyclerView rows = controller.get().findViewById(R.id.recyclerViewBatchList);
        TestSupport.waitFor("the batch listed", () -> rowCount(rows) == 1);
        row(rows, 0).findViewById(R.id.buttonEditBatch).performClick();
        Batch form = TestSupport.follow(controller.get(), Batch.class);
        assertEquals("Maths X", text(form, R.id.editTextBatchName));
        // The form is prefilled from the stored batch, including its timing. That timing has a
        // single-digit minute.
        assertEquals("01/10/27 17:0", text(form, R.id.editTextDay));
        type(form, R.id.editTextBatchName, "Maths X (B)");
        type(form, R.id.editTextLocation, "Room 2");
        click(form, R.id.button);
        TestSupport.waitFor("the form to close", form::isFinishing);
        synchronized (store()) {
            assertEquals("Maths X (B)", store().batches.get(id).name);
            assertEquals("Room 2", store().batches.get(id).location);
            // The timing was not edited and must be unchanged after the save.
            assertEquals("01/10/27 17:0", store().batches.get(id).timing);
        }
        // Resuming refetches the list, and the first row then shows the new name.
        controller.pause().resume();
        TestSupport.waitFor("the list refetched", () -> ((TextView) row(rows, 0).findViewById(R.id.textBatchName))
                .getText().toString().equals("Maths X (B)"));
    }

    /** The last batch deleted elsewhere leaves the list when the screen comes back. */
    @Test
    public void batchDeletedElsewhereLeavesTheListOnResume() throws Exception {
        TestSupport.fresh();
        String teacher = TestSupport.loggedInTeacher();
        String id = batch(teacher, "Biology XII");
        HomeActivity home = home();
        tapTeacherTile(home, R.string.menu_batch_management);
        ActivityController<BatchList> list = open(home, BatchList.class);
        RecyclerView rows = list.get().findViewById(R.id.recyclerViewBatchList);
        TestSupport.waitFor("the batch listed", () -> rowCount(rows) == 1);
        get("batch/Delete?batchId=" + id, teacher);
        list.pause().resume();
        // With no batch left, the empty text shows and the list itself is made invisible.
        TestSupport.waitFor("the empty list", () -> list.get().findViewById(R.id.textView5).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, rows.getVisibility());
    }

    /** J5 and J6: share a batch's invite, then delete the batch after confirming. */
    @Test
    public void shareThenDeleteBatch() throws Exception {
        TestSupport.fresh();
        String id = batch(TestSupport.loggedInTeacher(), "Biology XII");
        HomeActivity home = home();
        tapTeacherTile(home, R.string.menu_batch_management);
        BatchList list = TestSupport.follow(home, BatchList.class);
        RecyclerView rows = list.findViewById(R.id.recyclerViewBatchList);
        TestSupport.waitFor("the batch listed", () -> rowCount(rows) == 1);

        row(rows, 0).findViewById(R.id.buttonShareBatch).performClick();
        Intent chooser = TestSupport.nextStarted(list);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual share intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // The text must carry the batch name and the batch id after code= in percent-encoded form,
        // where = becomes %3D. Passing text as the message makes a failure print the shared text.
        assertTrue(text, text.contains("Biology XII") && text.contains("code%3D" + id));

        row(rows, 0).findViewById(R.id.buttonDeleteBatch).performClick();
        // Deleting asks first, and confirm answers yes.
        confirm(list);
        TestSupport.waitFor("the empty list", () -> list.findViewById(R.id.textView5).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, rows.getVisibility());
        synchronized (store()) {
            assertNull(store().batches.get(id));
        }
        // After the delete, the cached batch list in preferences is rewritten to an empty JSON
        // array and must no longer mention the id.
        TestSupport.waitFor("the batch cache refilled", () -> "[]".equals(TestSupport.pref(R.string.allbatch)));
        assertFalse(TestSupport.pref(R.string.allbatch).contains(id));
    }

    /** A teacher who taps Pending approvals and leaves the dashboard before the answer comes meets no crash. */
    @Test
    public void leavingBeforeThePendingApprovalsArriveIsSafe() throws Exception {
        TestSupport.fresh();
        batch(TestSupport.loggedInTeacher(), "Physics XII");
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // Waits until the pending approvals tile is present before it is tapped.
        rowShowing(home.get().findViewById(R.id.rvHomeFragment), home.get().getString(R.string.menu_pending_approvals));
        // The app's Retrofit instance exposes its OkHttp client, whose dispatcher counts the calls
        // in flight.
        OkHttpClient http = (OkHttpClient) RetrofitClientInstance.getRetrofitInstance().callFactory();
        // The dashboard's start-up calls must finish first, so that the later count reflects only
        // the pending approvals request.
        TestSupport.waitFor("the dashboard's requests", () -> http.dispatcher().runningCallsCount() == 0);
        synchronized (store()) { // the backend answers once the teacher has left
            // Holding the lock across both the tap and the destroy makes them a single step for
            // any code that also synchronizes on the store.
            tapTeacherTile(home.get(), R.string.menu_pending_approvals);
            home.pause().stop().destroy();
        }
        // The test passes if this late answer is handled without throwing once the activity is
        // destroyed.
        TestSupport.waitFor("the pending approvals' answer", () -> http.dispatcher().runningCallsCount() == 0);
        // idle is called last so that any work the answer left for the main looper still runs
        // inside the test.
        idle();
    }
}
