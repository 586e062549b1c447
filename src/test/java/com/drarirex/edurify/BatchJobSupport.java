package com.drarirex.edurify;

import static com.learning.TestSupport.store;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.learning.TestSupport;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** What the teacher batch tests share: the batch as the teacher made it earlier, and the screens' steps. */
public final class BatchJobSupport {
    private BatchJobSupport() {
    }

    /** A batch the teacher made earlier; returns its code. */
    public static String batch(String teacher, String name) throws Exception {
        return TestSupport.createBatch(teacher, name, "Description", "Evening class", "TargetExamId", "JEE",
                "ClassId", "Class XII", "TimeSchedule", "01/10/27 17:0");
    }

    public static String status(String batchId, JSONObject student) throws Exception {
        String id = student.getString("id");
        synchronized (store()) {
            return store().members.stream().filter(m -> m.batchId.equals(batchId) && m.userId.equals(id))
                    .map(m -> m.status).findFirst().orElse("");
        }
    }

    /** Waits for the started activity, checks it, and starts it as Android would, returning its controller. */
    public static <T extends Activity> ActivityController<T> open(Activity from, Class<T> expected) {
        Intent intent = TestSupport.nextStarted(from);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup();
    }

    public static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
