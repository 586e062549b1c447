/*
 * Drives the teacher's student list screen under Robolectric and checks each change against the
 * stub backend's Store. open() starts from a fresh backend with two students approved into one
 * batch, taps the dashboard tile and waits for both rows; both tests start from it. partner()
 * follows that batch to its institution record, where blocked and member ids live. The app's
 * requests update the shared store while the test runs, so every read of it sits inside
 * synchronized(store()).
 */
package com.drarirex.edurify.studentmanagement;

import static com.drarirex.edurify.BatchJobSupport.*;
import static com.learning.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.learning.TestSupport;
import com.learning.edureify.HomeActivity;
import com.pririren.edureify.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;

/** J9: the teacher's students, from the dashboard's Student Management tile. */
@RunWith(RobolectricTestRunner.class)
public class ManageStudentJobsTest {
    /**
     * Set by open(); their "id" fields are what the partner's blocked and students collections are
     * checked against.
     */
    private JSONObject asha, ravi;
    private String batchId;

    private ManageStudent open() throws Exception {
        TestSupport.fresh();
        // Both students join and are approved into the one batch, so the list must settle at
        // exactly two rows.
        asha = registeredStudent("Asha Rao", "64cqbb");
        ravi = registeredStudent("Ravi Kumar", "64cqbb");
        String teacher = TestSupport.loggedInTeacher();
        batchId = batch(teacher, "Physics XII");
        joinAndApprove(teacher, asha, batchId);
        joinAndApprove(teacher, ravi, batchId);
        HomeActivity home = home();
        tapTeacherTile(home, R.string.menu_student_management);
        ManageStudent screen = TestSupport.follow(home, ManageStudent.class);
        RecyclerView rows = screen.findViewById(R.id.rvManageStudentList);
        // The rows arrive only after the screen's request completes, so this waits instead of
        // asserting at once.
        TestSupport.waitFor("the students", () -> rowCount(rows) == 2);
        return screen;
    }

    /**
     * Must run after open() has set batchId. Callers may already hold the store's lock; Java
     * monitors are reentrant, so the nested synchronized does not block.
     */
    private Store.Partner partner() {
        synchronized (store()) {
            return store().partners.get(store().batches.get(batchId).partnerId);
        }
    }

    /** Block, unblock and delete a student; the backend holds each change and the list shows it. */
    @Test
    public void blockUnblockAndDeleteStudents() throws Exception {
        ManageStudent screen = open();
        RecyclerView rows = screen.findViewById(R.id.rvManageStudentList);
        View row = rowShowing(rows, "Asha Rao");
        // "Joined Physics XII on" is 21 characters (6+1+7+1+3+1+2), so only that fixed prefix is
        // compared and the join date after it is left out.
        assertEquals("Joined Physics XII on", text(row, R.id.textStudentBatchDOJ)
                .substring(0, 21));
        String ashaId = asha.getString("id");

        // The same button toggles: this first click blocks Asha, and the click below unblocks her.
        row.findViewById(R.id.buttonDisableEnableStudent).performClick();
        waitForToast("Student  blocked!");
        synchronized (store()) {
            assertTrue(partner().blocked.contains(ashaId));
        }
        // The row is looked up again by name rather than reusing row, so the click lands on
        // whichever view shows Asha after the list updates.
        rowShowing(rows, "Asha Rao").findViewById(R.id.buttonDisableEnableStudent).performClick();
        // Unblocking has no toast checked here, so the test waits on the backend instead.
        TestSupport.waitFor("the unblock", () -> {
            synchronized (store()) {
                return !partner().blocked.contains(ashaId);
            }
        });

        rowShowing(rows, "Ravi Kumar").findViewById(R.id.buttonDeleteStudent).performClick();
        // The delete request goes out only after the confirmation is accepted.
        confirm(screen);
        TestSupport.waitFor("the row removed", () -> rowCount(rows) == 1);
        assertEquals("Asha Rao", text(row(rows, 0), R.id.textStudentName));
        synchronized (store()) {
            assertFalse(partner().students.contains(ravi.getString("id")));
            assertEquals("", status(batchId, ravi));
        }
    }

    /** The search keeps the names that hold the typed text, whatever its case and surrounding spaces; clearing it, after a block made during the search, brings all back. */
    @Test
    public void searchKeepsMatchingNames() throws Exception {
        ManageStudent screen = open();
        RecyclerView rows = screen.findViewById(R.id.rvManageStudentList);
        SearchView search = screen.findViewById(R.id.searchViewStudentList);
        // Mixed case and surrounding spaces must still match "Ravi Kumar" and not "Asha Rao", so
        // the filter must trim the query and ignore case.
        search.setQuery(" kUMar ", false);
        TestSupport.waitFor("the search", () -> rowCount(rows) == 1);
        assertEquals("Ravi Kumar", text(row(rows, 0), R.id.textStudentName));
        // Blocking while filtered; clearing the search below must still bring back both students,
        // so the block must not drop rows from the unfiltered list.
        row(rows, 0).findViewById(R.id.buttonDisableEnableStudent).performClick();
        waitForToast("Student  blocked!");
        // "zz" matches neither name, so the list empties before the clear.
        search.setQuery("zz", false);
        TestSupport.waitFor("no match", () -> rowCount(rows) == 0);
        search.setQuery("", false);
        TestSupport.waitFor("the search cleared", () -> rowCount(rows) == 2);
    }
}
