package com.drarirex.edurify;

import static com.learning.TestSupport.follow;
import static com.learning.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.drarirex.edurify.testmanagement.SelectClassActivity;
import com.learning.TestSupport;
import com.learning.edureify.HomeActivity;
import com.learning.edureify.SplashScreen;
import com.pririren.edureify.R;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** What the teacher class-room tests share: a teacher with batches, the dashboard, picked files, the class picker. */
public final class TeacherClassRig {
    static final String AUTHORITY = "com.pririren.edureify.testpicker";
    public static String token;
    public static String partner;

    private TeacherClassRig() {
    }

    /** A fresh teacher logged in on the device, with one batch per name (made as the Batch screen makes it); returns their codes. */
    public static String[] teacherWithBatches(String... names) throws Exception {
        TestSupport.fresh();
        token = TestSupport.loggedInTeacher();
        partner = TestSupport.pref(R.string.partner_id);
        Robolectric.setupContentProvider(Picked.class, AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        String[] codes = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            codes[i] = TestSupport.post("batch/Create", new JSONObject().put("BatchName", names[i]).put("Description", "")
                    .put("day", "").put("TimeSchedule", "").put("subject", "Physics").put("TargetExamId", "64cqbb")
                    .put("ClassId", "").put("Location", ""), token).getString("batchId");
        }
        return codes;
    }

    /** The app from its splash screen to the teacher's dashboard, then the tile with this label. */
    public static <T extends Activity> T openTile(int label, Class<T> screen) {
        HomeActivity home = follow(Robolectric.buildActivity(SplashScreen.class).setup().get(), HomeActivity.class);
        row(home.findViewById(R.id.rvHomeFragment), home.getString(label)).performClick();
        return follow(home, screen);
    }

    public static void type(Activity a, int field, String text) {
        ((EditText) a.findViewById(field)).setText(text);
    }

    public static void click(Activity a, int view) {
        a.findViewById(view).performClick();
    }

    public static String error(Activity a, int field) {
        return String.valueOf(((EditText) a.findViewById(field)).getError());
    }

    /** Presses OK on the dialog (date or time picker) the screen shows. */
    public static void ok() {
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first row of the list that shows this text, once it is there. */
    public static View row(RecyclerView list, String text) {
        waitFor("a row showing " + text, () -> find(list, text) != null);
        return find(list, text);
    }

    public static View find(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) if (shows(list.getChildAt(i), text)) return list.getChildAt(i);
        return null;
    }

    public static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    public static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** This test's teacher's records among the backend's (the backend lives as long as the test JVM). */
    public static <T> List<T> ours(Collection<T> records, Function<T, String> partnerOf) {
        return records.stream().filter(r -> partner.equals(partnerOf.apply(r))).collect(Collectors.toList());
    }

    /** The class picker that the screen opened: ticks the named classes and presses Done. */
    public static SelectClassActivity pickClasses(Activity from, String... names) {
        SelectClassActivity picker = follow(from, SelectClassActivity.class);
        for (String name : names) row(picker.findViewById(R.id.recyclerViewClassList), name).performClick();
        done(picker);
        return picker;
    }

    public static void done(AppCompatActivity picker) {
        Toolbar bar = picker.findViewById(R.id.toolbarClassList);
        waitFor("the Done button", () -> bar.getMenu().findItem(R.id.menuItem) != null);
        bar.getMenu().findItem(R.id.menuItem).getActionView().findViewById(R.id.menuButton1).performClick();
    }

    /** A file on the device, served as the system picker serves one (content://). */
    public static Uri deviceFile(String name, byte[] bytes) throws Exception {
        File f = new File(Files.createTempDirectory("picked").toFile(), name);
        Files.write(f.toPath(), bytes);
        Uri uri = Uri.parse("content://" + AUTHORITY + "/" + Uri.encode(f.getAbsolutePath()));
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(f);
            } catch (java.io.FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
        return uri;
    }

    /** Taps the attach button and answers the picker it opens with the file, as Android does. */
    public static void attach(Activity screen, int button, Uri file) {
        click(screen, button);
        Intent asked = shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(file));
    }

    /** Presses Yes on the confirmation the activity shows. */
    public static void confirm(AppCompatActivity a) {
        Dialog[] d = new Dialog[1];
        waitFor("the confirmation", () -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogFragment && (d[0] = ((DialogFragment) f).getDialog()) != null) return true;
            }
            return false;
        });
        ((AlertDialog) d[0]).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** A student who asked to join the batch and whom the teacher approved; the teacher stays logged in. Returns token and name. */
    public static String[] approvedStudent(String code) throws Exception {
        String student = TestSupport.loggedInStudent("64cqbb");
        String id = TestSupport.pref(R.string.user_id);
        String name = TestSupport.pref(R.string.user_name);
        call("recommendation/JoinClass/?batchId=" + code, student, null);
        call("batch/ApproveBatchRequest?batchId=" + code + "&studentId=" + id, token, null);
        TestSupport.storeLogin(new JSONObject().put("authToken", token));
        return new String[]{student, name};
    }

    /** GET (body null) or POST as the given user; returns the answer, failing on an error status. */
    public static String call(String path, String bearer, RequestBody body) throws Exception {
        Request.Builder r = new Request.Builder().url(TestSupport.backend().baseUrl() + path).header("Authorization", "Bearer " + bearer);
        try (Response res = new OkHttpClient().newCall((body == null ? r : r.post(body)).build()).execute()) {
            if (!res.isSuccessful()) throw new AssertionError(path + ": " + res.body().string());
            return res.body().string();
        }
    }

    /** The document provider behind the system picker: names and types of the files deviceFile made. */
    public static class Picked extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(columns);
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = OpenableColumns.DISPLAY_NAME.equals(columns[i]) ? new File(uri.getLastPathSegment()).getName() : null;
            }
            c.addRow(values);
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return uri.getLastPathSegment().endsWith(".pdf") ? "application/pdf" : "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
