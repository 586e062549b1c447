package com.learning;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;
import com.google.firebase.sessions.SessionLifecycleService;
import com.learning.storage.EduSharedPreference;
import com.learning.utils.JWTUtils;
import com.learning.utils.GlobalApplication;
import com.pririren.edureify.R;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import retrofit2.Retrofit;
import stubserver.BackendServer;

/** What the tests share: the replacement backend on loopback, fresh preferences, and waiting on the main looper. */
public final class TestSupport {
    private static BackendServer server;
    private static int accounts;

    private TestSupport() {
    }

    /** Starts the replacement backend once and points the app's api.base.url at it. */
    public static synchronized BackendServer backend() {
        if (server == null) {
            try {
                server = BackendServer.start(0);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("api.base.url", server.baseUrl());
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

    /** Starts the activity an intent names, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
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
        String email = "student" + (++accounts) + "-" + System.nanoTime() + "@example.com";
        JSONObject reply = post("Security/register", new JSONObject().put("FullName", "Student " + accounts)
                .put("MobileNumber", "98765" + String.format("%05d", accounts)).put("Email", email)
                .put("Password", "secret1").put("ConfirmPassword", "secret1").put("Class", examId), null);
        return storeLogin(reply);
    }

    /** A new teacher with an institution on the backend, logged in on the device as the app stores a login. */
    public static String loggedInTeacher() throws Exception {
        String email = "teacher" + (++accounts) + "-" + System.nanoTime() + "@example.com";
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", "logo.png", RequestBody.create(MediaType.parse("image/png"), new byte[]{1, 2, 3}))
                .addFormDataPart("InstitutionName", "Institute " + accounts).addFormDataPart("Name", "Teacher " + accounts)
                .addFormDataPart("PhoneNumber", "91234" + String.format("%05d", accounts)).addFormDataPart("EmailId", email)
                .addFormDataPart("Password", "secret1").addFormDataPart("ConfirmPassword", "secret1").build();
        Request request = new Request.Builder().url(backend().baseUrl() + "security/TeacherRegister").post(body).build();
        try (Response r = new OkHttpClient().newCall(request).execute()) {
            return storeLogin(new JSONObject(r.body().string()));
        }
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
}
