package com.learning.edureify;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.learning.TestSupport;
import com.pririren.edureify.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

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
        return TestSupport.post("batch/Create", new JSONObject().put("BatchName", name)
                .put("Description", name + " for JEE").put("TimeSchedule", "Mon-Fri 9:00"), teacher).getString("batchId");
    }

    /** A student logged in on the device, who asked to join the batch; approved by the teacher if asked. */
    ClassroomFixture student(boolean approved) throws Exception {
        student = TestSupport.loggedInStudent("64cqbb");
        get("recommendation/JoinClass/?batchId=" + batchId, student);
        if (approved) {
            approvePending();
        }
        return this;
    }

    /** The teacher approves every pending request, as the pending-students screen does. */
    void approvePending() throws Exception {
        JSONArray pending = new JSONArray(get("batch/GetAllpendingStudents", teacher));
        for (int i = 0; i < pending.length(); i++) {
            JSONObject p = pending.getJSONObject(i);
            get("batch/ApproveBatchRequest?batchId=" + p.getString("batchId") + "&studentId=" + p.getString("userId"), teacher);
        }
    }

    /** A GET of a backend path, or of a URL the backend handed out. */
    static String get(String path, String token) throws Exception {
        return send(new Request.Builder().url(path.startsWith("http") ? path : TestSupport.backend().baseUrl() + path), token);
    }

    /** A multipart POST as the teacher's upload screens send it: name/value pairs, and a file part when fileName is set. */
    static JSONObject multipart(String path, String token, String fileName, String... fields) throws Exception {
        MultipartBody.Builder b = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (fileName != null) {
            b.addFormDataPart("file", fileName, RequestBody.create(MediaType.parse("application/pdf"), ("%PDF " + fileName).getBytes()));
        }
        for (int i = 0; i < fields.length; i += 2) {
            b.addFormDataPart(fields[i], fields[i + 1]);
        }
        return new JSONObject(send(new Request.Builder().url(TestSupport.backend().baseUrl() + path).post(b.build()), token));
    }

    private static String send(Request.Builder b, String token) throws Exception {
        try (Response r = new OkHttpClient().newCall(b.header("Authorization", "Bearer " + token).build()).execute()) {
            String body = r.body().string();
            assertTrue(body, r.isSuccessful());
            return body;
        }
    }

    /** HomeActivity as SplashScreen opens it for the logged-in student, once its tabs are built. */
    static HomeActivity home() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestSupport.waitFor("the home tabs", () -> home.tabLayout.getTabCount() == 3);
        return home;
    }

    /** Opens the Dashboard tab, taps the tile with this label and follows the screen it starts. */
    static <T extends Activity> T tile(HomeActivity home, int label, Class<T> screen) {
        home.tabLayout.getTabAt(2).select();
        TestSupport.waitFor("the dashboard", () -> home.findViewById(R.id.rvDashBoard) != null);
        RecyclerView tiles = list(home, R.id.rvDashBoard, 6);
        for (int i = 0; i < 6; i++) {
            View row = row(tiles, i);
            if (((TextView) row.findViewById(R.id.textView)).getText().toString().equals(home.getString(label))) {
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

    /** The row at a position, laid out as the screen shows it. */
    static View row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Waits for a dialog fragment of the screen to show, and returns its dialog. */
    static Dialog dialog(androidx.fragment.app.FragmentActivity a) {
        Dialog[] d = new Dialog[1];
        TestSupport.waitFor("a dialog", () -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
                    d[0] = ((DialogFragment) f).getDialog();
                    return true;
                }
            }
            return false;
        });
        return d[0];
    }

    /** Whether some text view under the view shows exactly this text. */
    static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
