/*
 * Drives the teacher's batch screens and the home view model under Robolectric against the backend
 * that the TestSupport helpers talk to. Each test starts with TestSupport.fresh() and a logged-in
 * teacher. It then builds the state it needs (batches, approved students, a cached batch list)
 * before opening a screen or calling the view model. The view model's results arrive later, so the
 * tests poll with waitFor rather than reading them at once.
 */
package com.drarirex.edurify;

import static com.drarirex.edurify.BatchJobSupport.*;
import static com.learning.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.view.View;
import android.widget.EditText;

import androidx.lifecycle.MutableLiveData;

import com.drarirex.edurify.vm.HomeVM;
import com.learning.TestSupport;
import com.learning.models.StudentModel;
import com.learning.utils.GlobalApplication;
import com.pririren.edureify.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The rules the teacher batch jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class TeacherBatchRulesTest {

    /** The batch form stops at the first empty required field, marks it, and sends nothing. */
    @Test
    public void createRefusesMissingFieldsInOrder() throws Exception {
        TestSupport.fresh();
        TestSupport.loggedInTeacher();
        BatchList list = Robolectric.buildActivity(BatchList.class).setup().get();
        click(list, R.id.buttonCreateBatch);
        Batch form = TestSupport.follow(list, Batch.class);
        EditText name = form.findViewById(R.id.editTextBatchName), exam = form.findViewById(R.id.editTextTargetExam);
        EditText description = form.findViewById(R.id.editTextBatchDescription), cls = form.findViewById(R.id.editTextClass);
        // With all four fields empty, the first press must flag the batch name, the field checked
        // first.
        click(form, R.id.button);
        assertEquals(form.getString(R.string.batch_name_required), name.getError().toString());
        // Name, description and exam are filled but the class is left empty, so the second press
        // has to stop at the class field.
        name.setText("Physics XII");
        description.setText("Mechanics");
        exam.setText("JEE");
        click(form, R.id.button);
        assertEquals(form.getString(R.string.batch_class_required), cls.getError().toString());
        // The filled description carries no error, so only the field that stopped the form is
        // marked.
        assertNull(description.getError());
        // The refused press leaves the form open.
        assertFalse(form.isFinishing());
    }

    /** With the teacher's batches cached (under allbatch), the batch and fee lists open on the list, not on "no class yet". */
    @Test
    public void batchScreensOpenOnTheCachedBatches() throws Exception {
        TestSupport.fresh();
        String id = batch(TestSupport.loggedInTeacher(), "Physics XII");
        home();
        // The batch cache is written after home() returns, so the test polls the allbatch
        // preference until it holds the new batch's id before building any screen.
        TestSupport.waitFor("the batch cache", () -> TestSupport.pref(R.string.allbatch).contains(id));
        // Only create() runs here, so the visibilities are checked as they stand right after
        // onCreate, with no later lifecycle step to fill the list.
        BatchList batches = Robolectric.buildActivity(BatchList.class).create().get();
        assertEquals(View.VISIBLE, batches.findViewById(R.id.recyclerViewBatchList).getVisibility());
        assertEquals(View.INVISIBLE, batches.findViewById(R.id.textView5).getVisibility());
        FeeManagementActivity fees = Robolectric.buildActivity(FeeManagementActivity.class).create().get();
        assertEquals(View.VISIBLE, fees.findViewById(R.id.recyclerViewBatchList).getVisibility());
        assertEquals(View.INVISIBLE, fees.findViewById(R.id.textViewNoBatch).getVisibility());
    }

    /** The unassigned students (no batch) are published once each, from the network and again from the cache. */
    @Test
    public void unassignedStudentsAreListedOnceEach() throws Exception {
        TestSupport.fresh();
        JSONObject asha = registeredStudent("Asha Rao", "64cqbb"), ravi = registeredStudent("Ravi Kumar", "64cqbb");
        String teacher = TestSupport.loggedInTeacher();
        String id = batch(teacher, "Physics XII");
        joinAndApprove(teacher, asha, id);
        joinAndApprove(teacher, ravi, id);
        // Asha is moved by a direct backend call, so after it only Ravi is expected among the
        // students without a batch, as the last assertion checks.
        TestSupport.post("batch/UpdateBatchforstudents", new JSONObject().put("BatchId", id)
                .put("UserName", new JSONArray().put(asha.getString("id"))), teacher);
        HomeVM vm = new HomeVM((Application) GlobalApplication.getAppContext());
        MutableLiveData<ArrayList<StudentModel>> fetched = vm.loadUnassignedStudents();
        // loadUnassignedStudents hands back LiveData that is filled later, so the test waits for a
        // non-null value before counting.
        TestSupport.waitFor("the students", () -> fetched.getValue() != null);
        assertEquals(1, fetched.getValue().size());
        // The second call's value is read at once, without waiting, so the list must already be
        // set when the call returns.
        ArrayList<StudentModel> again = vm.loadUnassignedStudents().getValue();
        assertEquals(1, again.size());
        assertEquals("Ravi Kumar", again.get(0).getName());
    }
}
