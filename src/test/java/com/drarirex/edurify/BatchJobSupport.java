package com.drarirex.edurify;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.drarirex.edurify.DataModel.DataModel;
import com.drarirex.edurify.Fragments.HomeFragment;
import com.learning.TestSupport;
import com.learning.edureify.HomeActivity;
import com.pririren.edureify.R;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.Store;

/** What the teacher batch tests share: students made as the student app makes them, and the teacher's screens. */
public final class BatchJobSupport {
    private static int students;

    private BatchJobSupport() {
    }

    /** A student registered through the backend as the student app registers; the device keeps the teacher's login. */
    public static JSONObject student(String name) throws Exception {
        int n = ++students;
        return TestSupport.post("Security/register", new JSONObject().put("FullName", name)
                .put("MobileNumber", String.format("96%03d%05d", n % 1000, System.nanoTime() / 1000 % 100000))
                .put("Email", "s" + n + "-" + System.nanoTime() + "@example.com").put("Password", "secret1")
                .put("ConfirmPassword", "secret1").put("Class", "64cqbb"), null);
    }

    public static String get(String pathAndQuery, String token) throws Exception {
        Request request = new Request.Builder().url(TestSupport.backend().baseUrl() + pathAndQuery)
                .header("Authorization", "Bearer " + token).build();
        try (Response r = new OkHttpClient().newCall(request).execute()) {
            assertEquals(pathAndQuery, 200, r.code());
            return r.body().string();
        }
    }

    /** A batch the teacher made earlier; returns its code. */
    public static String batch(String teacher, String name) throws Exception {
        return TestSupport.post("batch/Create", new JSONObject().put("BatchName", name).put("Description", "Evening class")
                .put("TargetExamId", "JEE").put("ClassId", "Class XII").put("TimeSchedule", "01/10/27 17:0"), teacher)
                .getString("batchId");
    }

    /** The student asks to join through the invite code (recommendation/JoinClass, as the student app does). */
    public static void join(JSONObject student, String batchId) throws Exception {
        get("recommendation/JoinClass?batchId=" + batchId, student.getString("authToken"));
    }

    /** The student joined and the teacher approved. */
    public static void member(String teacher, JSONObject student, String batchId) throws Exception {
        join(student, batchId);
        get("batch/ApproveBatchRequest?batchId=" + batchId + "&studentId=" + student.getString("id"), teacher);
    }

    public static Store store() {
        return TestSupport.backend().store();
    }

    public static String status(String batchId, JSONObject student) throws Exception {
        String id = student.getString("id");
        synchronized (store()) {
            return store().members.stream().filter(m -> m.batchId.equals(batchId) && m.userId.equals(id))
                    .map(m -> m.status).findFirst().orElse("");
        }
    }

    /** The teacher's home, as SplashScreen opens it for a logged-in teacher. */
    public static HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** Waits for the dashboard grid and taps the tile with this label. */
    public static void tile(HomeActivity home, int label) {
        HomeFragment dashboard = (HomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.your_placeholder);
        RecyclerView grid = home.findViewById(R.id.rvHomeFragment);
        TestSupport.waitFor("the dashboard tiles", () -> rows(grid) > 0);
        ArrayList<DataModel> tiles = dashboard.getStudentDashBoard();
        for (int i = 0; i < tiles.size(); i++) {
            if (tiles.get(i).text.equals(home.getString(label))) {
                View tile = row(grid, i);
                assertEquals(home.getString(label), ((TextView) tile.findViewById(R.id.textHomeTile)).getText().toString());
                tile.performClick();
                return;
            }
        }
        throw new AssertionError("no tile " + home.getString(label));
    }

    /** Waits for the started activity, checks it, and starts it as Android would, returning its controller. */
    public static <T extends Activity> ActivityController<T> open(Activity from, Class<T> expected) {
        Intent intent = TestSupport.nextStarted(from);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup();
    }

    public static int rows(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The row's view at this position, scrolled into view (again if the screen meanwhile set a new adapter and layout manager, as the dashboard does on each batch answer). */
    public static View row(RecyclerView list, int position) {
        TestSupport.waitFor("row " + position, () -> {
            if (list.findViewHolderForAdapterPosition(position) == null) list.scrollToPosition(position);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The row whose text holds this text. */
    public static View row(RecyclerView list, int textId, String text) {
        for (int i = 0; i < rows(list); i++) {
            View row = row(list, i);
            if (((TextView) row.findViewById(textId)).getText().toString().contains(text)) {
                return row;
            }
        }
        throw new AssertionError("no row with " + text);
    }

    /** Answers yes in the confirmation dialog (CommonDialog). */
    public static void confirm() {
        Dialog[] dialog = new Dialog[1];
        TestSupport.waitFor("the confirmation", () -> (dialog[0] = ShadowDialog.getLatestDialog()) instanceof AlertDialog
                && dialog[0].isShowing());
        ((AlertDialog) dialog[0]).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    public static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
