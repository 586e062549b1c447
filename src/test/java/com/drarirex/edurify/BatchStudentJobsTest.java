package com.drarirex.edurify;

import static com.drarirex.edurify.BatchJobSupport.*;
import static com.learning.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.learning.TestSupport;
import com.learning.edureify.HomeActivity;
import com.pririren.edureify.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J7 (a batch's students) and J8 (pending join requests), from the teacher's home. */
@RunWith(RobolectricTestRunner.class)
public class BatchStudentJobsTest {

    private static CheckedTextView student(RecyclerView rows, String name) {
        return rowShowing(rows, name).findViewById(R.id.checked_text_item);
    }

    /** J7: the batch's students show ticked; the teacher unticks one, searches, and saves while the search hides the ticked one: the batch keeps it. */
    @Test
    public void unassignAStudentFromTheBatch() throws Exception {
        TestSupport.fresh();
        JSONObject asha = registeredStudent("Asha Rao", "64cqbb"), ravi = registeredStudent("Ravi Kumar", "64cqbb");
        String teacher = TestSupport.loggedInTeacher();
        String id = batch(teacher, "Physics XII");
        joinAndApprove(teacher, asha, id);
        joinAndApprove(teacher, ravi, id);
        HomeActivity home = home();
        tapTeacherTile(home, R.string.menu_batch_management);
        BatchList list = TestSupport.follow(home, BatchList.class);
        RecyclerView batches = list.findViewById(R.id.recyclerViewBatchList);
        TestSupport.waitFor("the batch listed", () -> rowCount(batches) == 1);
        assertEquals("Students : 2", text(row(batches, 0), R.id.textBatchStudents));
        row(batches, 0).findViewById(R.id.buttonAddStudentToBatch).performClick();
        StudentList screen = TestSupport.follow(list, StudentList.class);
        RecyclerView rows = screen.findViewById(R.id.rvStudentList);
        TestSupport.waitFor("the batch's students", () -> rowCount(rows) == 2);
        assertTrue(student(rows, "Asha Rao").isChecked());
        assertTrue(student(rows, "Ravi Kumar").getText().toString().contains("Class : Physics XII"));
        student(rows, "Ravi Kumar").performClick();

        SearchView search = screen.findViewById(R.id.searchViewStudentList);
        search.setQuery("  RAVI ", false);
        TestSupport.waitFor("the search", () -> rowCount(rows) == 1);
        assertFalse(student(rows, "Ravi Kumar").isChecked());
        search.setQuery("", false);
        TestSupport.waitFor("the search cleared", () -> rowCount(rows) == 2);
        assertFalse(student(rows, "Ravi Kumar").isChecked());
        assertTrue(student(rows, "Asha Rao").isChecked());
        search.setQuery("ravi", false);
        TestSupport.waitFor("the search again", () -> rowCount(rows) == 1);

        click(screen, R.id.buttonSaveBatch);
        TestSupport.waitFor("the screen to close", screen::isFinishing);
        assertEquals("Approved", status(id, asha));
        assertEquals("", status(id, ravi));
    }

    /** J7's rule: saving with nobody ticked, or in a batch nobody has joined, is refused with a message and changes nothing. */
    @Test
    public void savingWithNoStudentTickedIsRefused() throws Exception {
        TestSupport.fresh();
        JSONObject asha = registeredStudent("Asha Rao", "64cqbb");
        String teacher = TestSupport.loggedInTeacher();
        String id = batch(teacher, "Physics XII");
        batch(teacher, "Chemistry XII");
        joinAndApprove(teacher, asha, id);
        BatchList list = Robolectric.buildActivity(BatchList.class).setup().get();
        RecyclerView batches = list.findViewById(R.id.recyclerViewBatchList);
        TestSupport.waitFor("the batches listed", () -> rowCount(batches) == 2);
        rowShowing(batches, "Chemistry XII").findViewById(R.id.buttonAddStudentToBatch).performClick();
        StudentList empty = TestSupport.follow(list, StudentList.class);
        click(empty, R.id.buttonSaveBatch); // before the list is fetched
        assertEquals(empty.getString(R.string.please_select_atleast_one_student), ShadowToast.getTextOfLatestToast());
        TestSupport.waitFor("the empty list", () -> empty.findViewById(R.id.buttonInviteStudent).getVisibility() == android.view.View.VISIBLE);
        ShadowToast.reset();
        click(empty, R.id.buttonSaveBatch);
        assertEquals(empty.getString(R.string.please_select_atleast_one_student), ShadowToast.getTextOfLatestToast());
        assertFalse(empty.isFinishing());

        rowShowing(batches, "Physics XII").findViewById(R.id.buttonAddStudentToBatch).performClick();
        StudentList screen = TestSupport.follow(list, StudentList.class);
        RecyclerView rows = screen.findViewById(R.id.rvStudentList);
        TestSupport.waitFor("the batch's students", () -> rowCount(rows) == 1);
        student(rows, "Asha Rao").performClick();
        click(screen, R.id.buttonSaveBatch);
        assertEquals(screen.getString(R.string.please_select_atleast_one_student), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertEquals("Approved", status(id, asha));
    }

    /** J8: two join requests; the teacher approves one and rejects the other; the approved student's home gains the Dashboard tab. */
    @Test
    public void approveAndRejectJoinRequests() throws Exception {
        TestSupport.fresh();
        JSONObject asha = registeredStudent("Asha Rao", "64cqbb"), ravi = registeredStudent("Ravi Kumar", "64cqbb");
        String teacher = TestSupport.loggedInTeacher();
        String id = batch(teacher, "Physics XII");
        joinBatch(asha.getString("authToken"), id);
        joinBatch(ravi.getString("authToken"), id);
        HomeActivity home = home();
        tapTeacherTile(home, R.string.menu_pending_approvals);
        PendingApprovalsList screen = TestSupport.follow(home, PendingApprovalsList.class);
        RecyclerView rows = screen.findViewById(R.id.recyclerViewPendingApprovalsList);
        TestSupport.waitFor("the requests", () -> rowCount(rows) == 2);
        assertEquals("For Class : Physics XII", ((TextView) rowShowing(rows, "Asha Rao")
                .findViewById(R.id.text_className)).getText().toString());

        rowShowing(rows, "Asha Rao").findViewById(R.id.buttonApprove).performClick();
        waitForToast("Approved");
        assertEquals(1, rowCount(rows));
        rowShowing(rows, "Ravi Kumar").findViewById(R.id.buttonReject).performClick();
        waitForToast("Rejected");
        TestSupport.waitFor("the list emptied", () -> rowCount(rows) == 0);
        assertEquals("Approved", status(id, asha));
        assertEquals("Rejected", status(id, ravi));

        TestSupport.storeLogin(asha);
        HomeActivity studentHome = home();
        ViewPager tabs = studentHome.findViewById(R.id.viewpagerHome);
        TestSupport.waitFor("the student's tabs", () -> tabs.getAdapter() != null);
        assertEquals(3, tabs.getAdapter().getCount());
        assertEquals(studentHome.getString(R.string.menu_dashboard), tabs.getAdapter().getPageTitle(2).toString());
    }

    /** J8's count: with no request waiting, the tile says so and opens nothing. */
    @Test
    public void noPendingRequestOpensNothing() throws Exception {
        TestSupport.fresh();
        batch(TestSupport.loggedInTeacher(), "Physics XII");
        HomeActivity home = home();
        tapTeacherTile(home, R.string.menu_pending_approvals);
        waitForToast(home.getString(R.string.no_pending_approval));
        assertNull(org.robolectric.Shadows.shadowOf(home).getNextStartedActivity());
    }
}
