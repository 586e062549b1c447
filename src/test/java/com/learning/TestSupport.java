package com.learning;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;
import com.google.firebase.sessions.SessionLifecycleService;
import com.learning.edureify.HomeActivity;
import com.learning.storage.EduSharedPreference;
import com.learning.utils.JWTUtils;
import com.learning.utils.GlobalApplication;
import com.pririren.edureify.R;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import retrofit2.Retrofit;
import stubserver.BackendServer;
import stubserver.Store;

/** What the tests share: the replacement backend on loopback, fresh preferences, waiting on the main looper, and the steps every test class takes (rows, texts, backend calls, batches, students, dialogs, toasts). */
public final class TestSupport {
    private static BackendServer server;
    private static int accounts;
    private static Application tracked;
    private static final Set<Activity> live = new LinkedHashSet<>();

    private TestSupport() {
    }

    /** Starts the replacement backend once and points the app's api.base.url and terms.url at it. */
    public static synchronized BackendServer backend() {
        if (server == null) {
            try {
                server = BackendServer.start(0);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("api.base.url", server.baseUrl());
            System.setProperty("terms.url", server.baseUrl().replace("/api/", "/pages/terms"));
        }
        return server;
    }

    /**
     * Call first in each test: the host's part (Android starts the manifest's content providers and binds its
     * services, which Robolectric leaves out; Retrofit answers on the main thread), the backend runs, and the app's preference singleton belongs to this test's application.
     */
    public static BackendServer fresh() {
        // Retrofit delivers answers on the main thread where the VM says it is Android's.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        new Retrofit.Builder();
        System.setProperty("java.vm.name", vm);
        Application app = (Application) GlobalApplication.getAppContext();
        if (FirebaseApp.getApps(app).isEmpty()) {
            ComponentName sessions = new ComponentName(app, SessionLifecycleService.class);
            shadowOf(app).setComponentNameAndServiceForBindService(sessions, Robolectric.buildService(SessionLifecycleService.class)
                    .create().get().onBind(new Intent().setComponent(sessions)));
            Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.pririren.edureify.firebaseinitprovider");
        }
        if (tracked != app) {
            tracked = app;
            live.clear();
            app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                public void onActivityCreated(Activity a, Bundle b) { live.add(a); }
                public void onActivityStarted(Activity a) { }
                public void onActivityResumed(Activity a) { }
                public void onActivityPaused(Activity a) { }
                public void onActivityStopped(Activity a) { }
                public void onActivitySaveInstanceState(Activity a, Bundle b) { }
                public void onActivityDestroyed(Activity a) { live.remove(a); }
            });
        }
        try {
            Field f = EduSharedPreference.class.getDeclaredField("yourPreference");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return backend();
    }

    public static EduSharedPreference pref() {
        return EduSharedPreference.getInstance(GlobalApplication.getAppContext());
    }

    public static String pref(int key) {
        return pref().getData(GlobalApplication.getAppContext().getString(key));
    }

    public static void pref(int key, String value) {
        pref().saveData(GlobalApplication.getAppContext().getString(key), value);
    }

    /**
     * Runs the main looper, and its clock as a phone's would run, until the condition holds (network answers
     * arrive on it), or fails after 10 s.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Waits for the activity to start another one, and returns its intent. */
    public static Intent nextStarted(Activity from) {
        Intent[] next = new Intent[1];
        waitFor("an activity to start", () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** As Android does for an intent that clears its task: every screen still open is finished. */
    public static void clearTaskIfAsked(Intent intent) {
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (Activity a : new ArrayList<>(live)) {
                a.finish();
            }
        }
    }

    /** Starts the activity an intent names, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        clearTaskIfAsked(intent);
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent intent = nextStarted(from);
        if (intent.getComponent() == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + expected.getName() + " but " + intent + " started");
        }
        return launch(intent);
    }

    /** POSTs JSON to the backend as the app would, returning the answer body. */
    public static JSONObject post(String path, JSONObject body, String token) throws Exception {
        Request.Builder b = new Request.Builder().url(backend().baseUrl() + path)
                .post(RequestBody.create(MediaType.parse("application/json"), body.toString()));
        if (token != null) {
            b.header("Authorization", "Bearer " + token);
        }
        try (Response r = new OkHttpClient().newCall(b.build()).execute()) {
            return new JSONObject(r.body().string());
        }
    }

    /** A new student on the backend, logged in on the device as the app stores a login. */
    public static String loggedInStudent(String examId) throws Exception {
        return storeLogin(registeredStudent("Student " + (accounts + 1), examId));
    }

    /** A new student registered on the backend as the student app registers (the device keeps its login); returns the reply. */
    public static JSONObject registeredStudent(String name, String examId) throws Exception {
        String email = "student" + (++accounts) + "-" + System.nanoTime() + "@example.com";
        return post("Security/register", new JSONObject().put("FullName", name)
                .put("MobileNumber", "98765" + String.format("%05d", accounts)).put("Email", email)
                .put("Password", "secret1").put("ConfirmPassword", "secret1").put("Class", examId), null);
    }

    /** A new teacher with an institution on the backend, logged in on the device as the app stores a login. */
    public static String loggedInTeacher() throws Exception {
        String email = "teacher" + (++accounts) + "-" + System.nanoTime() + "@example.com";
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", "logo.png", RequestBody.create(MediaType.parse("image/png"), new byte[]{1, 2, 3}))
                .addFormDataPart("InstitutionName", "Institute " + accounts).addFormDataPart("Name", "Teacher " + accounts)
                .addFormDataPart("PhoneNumber", "91234" + String.format("%05d", accounts)).addFormDataPart("EmailId", email)
                .addFormDataPart("Password", "secret1").addFormDataPart("ConfirmPassword", "secret1").build();
        return storeLogin(new JSONObject(post("security/TeacherRegister", body, null)));
    }

    /** Stores a login answer as SignupActivity and LoginActivity do. */
    public static String storeLogin(JSONObject reply) throws Exception {
        String token = reply.getString("authToken");
        assertNotNull(token);
        pref(R.string.langpref, "en");
        pref(R.string.lets_started, "true");
        pref(R.string.user_token, token);
        JWTUtils.decoded(token);
        return token;
    }

    public static Store store() {
        return backend().store();
    }

    /** A GET of a backend path, or of a URL the backend handed out, as the user; fails on an error status; returns the answer body. */
    public static String get(String path, String token) throws Exception {
        return send(new Request.Builder().url(path.startsWith("http") ? path : backend().baseUrl() + path), token);
    }

    /** A POST of this body as the user; fails on an error status; returns the answer body. */
    public static String post(String path, RequestBody body, String token) throws Exception {
        return send(new Request.Builder().url(backend().baseUrl() + path).post(body), token);
    }

    /** A multipart POST as the teacher's upload screens send it: name/value pairs, and a file part when fileName is set. */
    public static JSONObject multipart(String path, String token, String fileName, String... fields) throws Exception {
        MultipartBody.Builder b = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (fileName != null) {
            b.addFormDataPart("file", fileName, RequestBody.create(MediaType.parse("application/pdf"), ("%PDF " + fileName).getBytes()));
        }
        for (int i = 0; i < fields.length; i += 2) {
            b.addFormDataPart(fields[i], fields[i + 1]);
        }
        return new JSONObject(post(path, b.build(), token));
    }

    private static String send(Request.Builder b, String token) throws Exception {
        try (Response r = new OkHttpClient().newCall(b.header("Authorization", "Bearer " + token).build()).execute()) {
            String body = r.body().string();
            assertTrue(body, r.isSuccessful());
            return body;
        }
    }

    /** A batch made as the teacher's Batch screen makes it, with these name/value pairs (the others empty); returns its code. */
    public static String createBatch(String teacher, String name, String... fields) throws Exception {
        JSONObject batch = new JSONObject().put("BatchName", name);
        for (int i = 0; i < fields.length; i += 2) {
            batch.put(fields[i], fields[i + 1]);
        }
        return post("batch/Create", batch, teacher).getString("batchId");
    }

    /** The student asks to join the batch through its invite code, as the student app does. */
    public static void joinBatch(String studentToken, String batchId) throws Exception {
        get("recommendation/JoinClass?batchId=" + batchId, studentToken);
    }

    /** The teacher approves the student's request to join the batch. */
    public static void approveStudent(String teacher, String batchId, String studentId) throws Exception {
        get("batch/ApproveBatchRequest?batchId=" + batchId + "&studentId=" + studentId, teacher);
    }

    /** The registered student (a sign-up reply) asked to join the batch and the teacher approved; returns the student. */
    public static JSONObject joinAndApprove(String teacher, JSONObject student, String batchId) throws Exception {
        joinBatch(student.getString("authToken"), batchId);
        approveStudent(teacher, batchId, student.getString("id"));
        return student;
    }

    /** HomeActivity as SplashScreen opens it for the logged-in user. */
    public static HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** The logged-in student's HomeActivity, once its tabs are built. */
    public static HomeActivity studentHome() {
        HomeActivity home = home();
        waitFor("the home tabs", () -> ((androidx.viewpager.widget.ViewPager) home.findViewById(R.id.viewpagerHome)).getAdapter() != null
                && home.tabLayout.getTabCount() == 3);
        return home;
    }

    /** The teacher's dashboard as a phone reaches it: SplashScreen, which caches the batches, opens HomeActivity. */
    public static HomeActivity teacherDashboard() {
        org.robolectric.android.controller.ActivityController<com.learning.edureify.SplashScreen> splash = Robolectric.buildActivity(com.learning.edureify.SplashScreen.class).setup();
        waitFor("the batches cached", () -> pref(R.string.allbatch).startsWith("[{"));
        HomeActivity home = follow(splash.get(), HomeActivity.class);
        splash.destroy(); // finished, as Android destroys it
        return home;
    }

    /** Taps the teacher's dashboard tile with this label. */
    public static void tapTeacherTile(HomeActivity home, int label) {
        rowShowing(home.findViewById(R.id.rvHomeFragment), home.getString(label)).performClick();
    }

    /** Taps the teacher's dashboard tile with this label; returns the screen it opens. */
    public static <T extends Activity> T openTeacherTile(HomeActivity home, int label, Class<T> screen) {
        tapTeacherTile(home, label);
        return follow(home, screen);
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    public static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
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

    /** Whether some text view under the view shows this text. */
    public static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    public static int rowCount(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The row at this position once the list holds it, scrolled into view and shown. */
    public static View row(RecyclerView list, int position) {
        View[] row = new View[1];
        waitFor("row " + position, () -> {
            if (rowCount(list) <= position) return false;
            if (list.findViewHolderForAdapterPosition(position) == null) list.scrollToPosition(position);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            return holder != null && (row[0] = holder.itemView).isShown();
        });
        return row[0];
    }

    /** The first row that shows this text, once the list holds one. */
    public static View rowShowing(RecyclerView list, String text) {
        waitFor("rows", () -> list.isShown() && rowCount(list) > 0);
        View[] found = new View[1];
        waitFor("a row showing " + text, () -> {
            for (int i = 0; i < rowCount(list); i++) {
                View row = row(list, i);
                if (textOf(row).contains(text)) {
                    found[0] = row;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The alert dialog the screen shows (its dialog fragment's, or the latest one shown), once it shows. */
    public static AlertDialog shownDialog(FragmentActivity screen) {
        android.app.Dialog[] shown = new android.app.Dialog[1];
        waitFor("a dialog", () -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogFragment && (shown[0] = ((DialogFragment) f).getDialog()) instanceof AlertDialog && shown[0].isShowing()) return true;
            }
            return (shown[0] = ShadowDialog.getLatestDialog()) instanceof AlertDialog && shown[0].isShowing();
        });
        return (AlertDialog) shown[0];
    }

    /** Answers yes in the confirmation the screen shows. */
    public static void confirm(FragmentActivity screen) {
        shownDialog(screen).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The button the screen shows in its toolbar (menuItem's action view). */
    public static android.widget.Button toolbarButton(Activity screen, int toolbar) {
        androidx.appcompat.widget.Toolbar bar = screen.findViewById(toolbar);
        waitFor("the toolbar button", () -> bar.getMenu().findItem(R.id.menuItem) != null);
        return bar.getMenu().findItem(R.id.menuItem).getActionView().findViewById(R.id.menuButton1);
    }

    public static void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
