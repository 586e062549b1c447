package com.learning.edureify;

import static com.learning.TestSupport.row;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.learning.TestSupport;
import com.pririren.edureify.R;

import org.json.JSONArray;
import org.json.JSONObject;

/** A teacher's batch with a student, the teacher's part done through the backend, and the student's screens. */
final class ClassroomFixture {
    final String teacher;
    final String batchId;
    String student;

    private ClassroomFixture(String teacher, String batchId) {
        this.teacher = teacher;
        this.batchId = batchId;
    }

    /** Starts a test: a teacher with one batch, as the teacher's create-batch screen sends it. */
    static ClassroomFixture batch(String name) throws Exception {
        TestSupport.fresh();
        String teacher = TestSupport.loggedInTeacher();
        return new ClassroomFixture(teacher, newBatch(teacher, name));
    }

    static String newBatch(String teacher, String name) throws Exception {
        return TestSupport.createBatch(teacher, name, "Description", name + " for JEE", "TimeSchedule", "Mon-Fri 9:00");
    }

    /** A student logged in on the device, who asked to join the batch; approved by the teacher if asked. */
    ClassroomFixture student(boolean approved) throws Exception {
        student = TestSupport.loggedInStudent("64cqbb");
        TestSupport.joinBatch(student, batchId);
        if (approved) {
            approvePending();
        }
        return this;
    }

    /** The teacher approves every pending request, as the pending-students screen does. */
    void approvePending() throws Exception {
        JSONArray pending = new JSONArray(TestSupport.get("batch/GetAllpendingStudents", teacher));
        for (int i = 0; i < pending.length(); i++) {
            JSONObject p = pending.getJSONObject(i);
            TestSupport.approveStudent(teacher, p.getString("batchId"), p.getString("userId"));
        }
    }

    /** Opens the Dashboard tab, taps the tile with this label and follows the screen it starts. */
    static <T extends Activity> T tile(HomeActivity home, int label, Class<T> screen) {
        home.tabLayout.getTabAt(2).select();
        TestSupport.waitFor("the dashboard", () -> home.findViewById(R.id.rvDashBoard) != null);
        RecyclerView tiles = list(home, R.id.rvDashBoard, 6);
        for (int i = 0; i < 6; i++) {
            View row = row(tiles, i);
            if (TestSupport.text(row, R.id.textView).equals(home.getString(label))) {
                row.performClick();
                return TestSupport.follow(home, screen);
            }
        }
        fail("no tile " + home.getString(label));
        return null;
    }

    /** Waits for the list to hold n rows. */
    static RecyclerView list(Activity a, int id, int n) {
        RecyclerView rv = a.findViewById(id);
        TestSupport.waitFor(n + " rows", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == n);
        return rv;
    }
}
