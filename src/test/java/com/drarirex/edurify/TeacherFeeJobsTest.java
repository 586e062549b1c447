/*
 * Exercises the teacher's fee flow under Robolectric: the batch list, each batch's students with a
 * search box, the add-fee form and a student's payment history. Each test registers a fresh
 * teacher, creates batches, then joins and approves students through TestSupport. It then moves
 * from screen to screen by clicking a row's button and following the activity that was started.
 * Recorded payments are checked twice: on screen, and in the stub backend's Store, which is read
 * only while holding its monitor.
 */
package com.drarirex.edurify;

import static com.learning.TestSupport.click;
import static com.learning.TestSupport.type;
import static com.learning.TestSupport.createBatch;
import static com.learning.TestSupport.joinAndApprove;
import static com.learning.TestSupport.openTeacherTile;
import static com.learning.TestSupport.registeredStudent;
import static com.learning.TestSupport.row;
import static com.learning.TestSupport.rowCount;
import static com.learning.TestSupport.rowShowing;
import static com.learning.TestSupport.teacherDashboard;
import static com.learning.TestSupport.text;
import static com.learning.TestSupport.textOf;
import static com.learning.TestSupport.follow;
import static com.learning.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.learning.TestSupport;
import com.pririren.edureify.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.stream.Collectors;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class TeacherFeeJobsTest {
    /**
     * Two-digit month, day and year separated by slashes, the form in which the fee screens show
     * and take dates.
     */
    private static final DateTimeFormatter SHORT = DateTimeFormatter.ofPattern("MM/dd/yy");

    @Test
    public void teacherPicksABatchAndSearchesTheFeesOfItsStudents() throws Exception {
        TestSupport.fresh();
        String teacher = TestSupport.loggedInTeacher();
        // Morning NEET gets one student and Evening JEE two, so the row count and the "Students :
        // 2" text tell the batches apart.
        String morning = createBatch(teacher, "Morning NEET");
        String evening = createBatch(teacher, "Evening JEE");
        joinAndApprove(teacher, registeredStudent("Ravi Kumar", "frr87m"), morning);
        joinAndApprove(teacher, registeredStudent("Asha Rao", "frr87m"), evening);
        joinAndApprove(teacher, registeredStudent("Vikram Sen", "frr87m"), evening);

        FeeManagementActivity batches = openTeacherTile(teacherDashboard(), R.string.menu_fee_management, FeeManagementActivity.class);
        RecyclerView list = batches.findViewById(R.id.recyclerViewBatchList);
        View row = rowShowing(list, "Evening JEE");
        assertEquals(2, rowCount(list));
        assertTrue(textOf(row), textOf(row).contains("Students : 2"));
        // The batch row's manage-fee button opens the student fee list for that batch, which
        // follow picks up as the next started activity.
        row.findViewById(R.id.buttonManageFee).performClick();
        StudentFeeList fees = follow(batches, StudentFeeList.class);
        RecyclerView students = fees.findViewById(R.id.rvStudentFeeList);
        row(students, 1);
        assertEquals(2, rowCount(students));
        // Nobody has paid yet, so the first student's row carries the no-fee text under the name.
        assertTrue(textOf(row(students, 0)).contains("Asha Rao\nNo fee paid yet"));

        SearchView search = fees.findViewById(R.id.searchViewStudentFeeList);
        // A leading space and mixed case are expected to still match "Vikram Sen" and nothing
        // else; Asha Rao contains no "sen".
        search.setQuery(" sEN", false);
        // The filter takes effect after setQuery, so the row count is polled rather than read
        // once.
        waitFor("one student", () -> rowCount(students) == 1);
        assertTrue(textOf(row(students, 0)).contains("Vikram Sen"));
        // Clearing the query must bring both students back.
        search.setQuery("", false);
        waitFor("both students", () -> rowCount(students) == 2);
        // nobody has paid yet: there is no history to open
        row(students, 0).performClick();
        assertNull(shadowOf(fees).getNextStartedActivity());
    }

    @Test
    public void teacherRecordsAPaymentAndFindsItInTheStudentsHistory() throws Exception {
        TestSupport.fresh();
        String teacher = TestSupport.loggedInTeacher();
        String morning = createBatch(teacher, "Morning NEET");
        // joinAndApprove returns the student's record; its id is compared below with the stored
        // fee's user id.
        JSONObject asha = joinAndApprove(teacher, registeredStudent("Asha Rao", "frr87m"), morning);
        // The form is expected to open with today as the paid-on date and a due date one month
        // later.
        String today = LocalDate.now().format(SHORT);
        String due = LocalDate.now().plusMonths(1).format(SHORT);
        // Three days back, so the picked date differs from the default and shows the pick is the
        // value saved.
        LocalDate paidOn = LocalDate.now().minusDays(3);

        FeeManagementActivity batches = openTeacherTile(teacherDashboard(), R.string.menu_fee_management, FeeManagementActivity.class);
        AddFeeActivity form = addFee(batches, "Asha Rao");
        assertEquals(today, text(form, R.id.editTextPaidOn));
        assertEquals(due, text(form, R.id.editTextDueDate));
        // paid a few days ago: the picked date is the one kept
        click(form, R.id.editTextPaidOn);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(paidOn.getYear(), paidOn.getMonthValue() - 1, paidOn.getDayOfMonth());
        // ok presses the dialog's positive button and idles the main looper, so the picked date is
        // written into the field before it is read.
        TeacherClassRig.ok();
        String paidDate = paidOn.format(SHORT);
        assertEquals(paidDate, text(form, R.id.editTextPaidOn));
        type(form, R.id.editTextAmount, "1500");
        click(form, R.id.buttonSaveFee);
        // The form closes only after the save succeeds, so the test waits for it to finish.
        waitFor("the screen to close", form::isFinishing);
        assertEquals(form.getString(R.string.toast_feeaddsuccess), ShadowToast.getTextOfLatestToast());
        Store store = TestSupport.store();
        // Holding the store's monitor keeps any other code synchronized on it from changing the
        // fee list while it is read.
        synchronized (store) {
            List<Store.Fee> paid = fees(store, morning);
            assertEquals(1, paid.size());
            Store.Fee fee = paid.get(0);
            // Joining all five fields into one string compares them in a single assertion that
            // shows every value if it fails.
            assertEquals(String.join(" ", "1500", due, paidDate, asha.getString("id"), morning),
                    String.join(" ", fee.amount, fee.nextDueDate, fee.lastPaidDate, fee.userId, fee.batchId));
        }

        // The batch list screen is still open, so the fee list is reached again from it to see the
        // new payment.
        rowShowing(batches.findViewById(R.id.recyclerViewBatchList), "Morning NEET").findViewById(R.id.buttonManageFee).performClick();
        StudentFeeList fees = follow(batches, StudentFeeList.class);
        View row = rowShowing(fees.findViewById(R.id.rvStudentFeeList), "Asha Rao");
        // The student row now shows the amount, the picked paid-on date and the next due date.
        assertTrue(textOf(row), textOf(row).contains("Last paid : 1500 on " + paidDate + "\nNext due : " + due));
        row.performClick();
        FeeHistoryActivity history = follow(fees, FeeHistoryActivity.class);
        // The history title is the string resource followed by a space and the student's name.
        assertEquals(history.getString(R.string.title_fee_history) + " Asha Rao", history.getSupportActionBar().getTitle().toString());
        RecyclerView paid = history.findViewById(R.id.rvStudentFeeHistory);
        // trim() drops whitespace around the row text before the exact compare.
        assertEquals("Amount : 1500\nPaid on : " + paidDate + "\nNext due : " + due, textOf(row(paid, 0)).trim());
        assertEquals(1, rowCount(paid));
    }

    @Test
    public void aPaymentWithoutAnAmountOrOfNothingIsRefused() throws Exception {
        TestSupport.fresh();
        String teacher = TestSupport.loggedInTeacher();
        String morning = createBatch(teacher, "Morning NEET");
        joinAndApprove(teacher, registeredStudent("Asha Rao", "frr87m"), morning);
        // This time the batch list is built directly rather than reached through the dashboard
        // tile.
        FeeManagementActivity batches = Robolectric.buildActivity(FeeManagementActivity.class).setup().get();
        AddFeeActivity form = addFee(batches, "Asha Rao");
        EditText amount = form.findViewById(R.id.editTextAmount);

        // An empty amount marks the amount field with its error.
        click(form, R.id.buttonSaveFee);
        assertEquals(form.getString(R.string.amount_required), String.valueOf(amount.getError()));
        // A zero amount gets past the empty check; its refusal comes as a toast, which the test
        // polls for instead of expecting it at once.
        amount.setText("0");
        click(form, R.id.buttonSaveFee);
        waitFor("the refusal", () -> ShadowToast.showedToast(form.getString(R.string.error_addingfee)));
        assertFalse(form.isFinishing());
        Store store = TestSupport.store();
        synchronized (store) {
            // Neither refused press may leave a fee for the batch in the store.
            assertTrue(fees(store, morning).isEmpty());
        }
    }

    /** From the batch list: the batch's fees, then the student's add-fee button. */
    private static AddFeeActivity addFee(FeeManagementActivity batches, String name) {
        // The batch is always Morning NEET; only the student's name varies.
        rowShowing(batches.findViewById(R.id.recyclerViewBatchList), "Morning NEET").findViewById(R.id.buttonManageFee).performClick();
        StudentFeeList fees = follow(batches, StudentFeeList.class);
        rowShowing(fees.findViewById(R.id.rvStudentFeeList), name).findViewById(R.id.buttonAddStudentFee).performClick();
        return follow(fees, AddFeeActivity.class);
    }

    private static List<Store.Fee> fees(Store store, String batch) {
        // Only fees of the given batch are kept, so fees of other batches in the store are not
        // counted.
        return store.fees.stream().filter(f -> f.batchId.equals(batch)).collect(Collectors.toList());
    }

}
