package com.drarirex.edurify;

import static com.learning.TestSupport.follow;
import static com.learning.TestSupport.post;
import static com.learning.TestSupport.waitFor;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.learning.TestSupport;
import com.learning.edureify.HomeActivity;
import com.learning.edureify.SplashScreen;
import com.pririren.edureify.R;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** What the teacher's test and fee job tests share: data made as the apps make it, the dashboard, rows, toolbar buttons. */
public final class TeacherDeskFixture {
    private static int people;

    private TeacherDeskFixture() {
    }

    /** A GET (no body) or JSON POST as the apps send it; returns the answer body. */
    public static String call(String path, JSONObject body, String token) throws Exception {
        Request.Builder b = new Request.Builder().url(TestSupport.backend().baseUrl() + path).header("Authorization", "Bearer " + token);
        if (body != null) b.post(RequestBody.create(MediaType.parse("application/json"), body.toString()));
        try (Response r = new OkHttpClient().newCall(b.build()).execute()) {
            return r.body().string();
        }
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** A batch made as the Batch screen makes it; returns its code. */
    public static String batch(String name, String teacher) throws Exception {
        return post("batch/Create", new JSONObject().put("BatchName", name).put("Description", "")
                .put("day", "").put("TimeSchedule", "").put("subject", "").put("TargetExamId", "")
                .put("ClassId", "").put("Location", ""), teacher).getString("batchId");
    }

    /** A student who signed up, asked to join the batch and was approved by the teacher; returns the sign-up reply. */
    public static JSONObject student(String name, String batch, String teacher) throws Exception {
        JSONObject reply = post("Security/register", new JSONObject().put("FullName", name)
                .put("MobileNumber", "99000" + String.format("%05d", ++people))
                .put("Email", "pupil" + people + "-" + System.nanoTime() + "@example.com")
                .put("Password", "secret1").put("ConfirmPassword", "secret1").put("Class", "frr87m"), null);
        call("recommendation/JoinClass?batchId=" + batch, null, reply.getString("authToken"));
        call("batch/ApproveBatchRequest?batchId=" + batch + "&studentId=" + reply.getString("id"), null, teacher);
        return reply;
    }

    /** The teacher's dashboard as a phone reaches it: SplashScreen, which caches the batches, opens HomeActivity. */
    public static HomeActivity dashboard() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        waitFor("the batches cached", () -> TestSupport.pref(R.string.allbatch).startsWith("[{"));
        return follow(splash, HomeActivity.class);
    }

    /** Taps the dashboard tile with this label; returns the screen it opens. */
    public static <T extends Activity> T tile(HomeActivity home, int label, Class<T> screen) {
        rowShowing(home.findViewById(R.id.rvHomeFragment), home.getString(label)).performClick();
        return follow(home, screen);
    }

    public static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The row at this position, scrolled into view (again if the screen meanwhile set a new adapter and layout manager, as the dashboard does on each batch answer). */
    public static View row(RecyclerView list, int position) {
        View[] v = new View[1];
        waitFor("row " + position, () -> {
            if (list.findViewHolderForAdapterPosition(position) == null) list.scrollToPosition(position);
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
            return h != null && (v[0] = h.itemView).isShown();
        });
        return v[0];
    }

    /** The first row that shows this text. */
    public static View rowShowing(RecyclerView list, String text) {
        waitFor("rows", () -> list.isShown() && count(list) > 0);
        for (int i = 0; i < count(list); i++) {
            View v = row(list, i);
            if (textOf(v).contains(text)) return v;
        }
        fail("no row shows " + text);
        return null;
    }

    /** The text a view shows, with its children's. */
    public static String textOf(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(textOf(((ViewGroup) v).getChildAt(i))).append('\n');
        }
        return b.toString();
    }

    /** The button the screen shows in its toolbar (menuItem's action view). */
    public static Button toolbarButton(Activity screen, int toolbar) {
        Toolbar bar = screen.findViewById(toolbar);
        waitFor("the toolbar button", () -> bar.getMenu().findItem(R.id.menuItem) != null);
        return bar.getMenu().findItem(R.id.menuItem).getActionView().findViewById(R.id.menuButton1);
    }
}
