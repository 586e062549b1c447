package com.drarirex.edurify;

import static com.learning.TestSupport.click;
import static com.learning.TestSupport.follow;
import static com.learning.TestSupport.rowShowing;
import static com.learning.TestSupport.shows;
import static com.learning.TestSupport.toolbarButton;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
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
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.drarirex.edurify.testmanagement.SelectClassActivity;
import com.learning.TestSupport;
import com.pririren.edureify.R;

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
            codes[i] = TestSupport.createBatch(token, names[i], "subject", "Physics", "TargetExamId", "64cqbb");
        }
        return codes;
    }

    public static String error(Activity a, int field) {
        return String.valueOf(((EditText) a.findViewById(field)).getError());
    }

    /** Presses OK on the dialog (date or time picker) the screen shows. */
    public static void ok() {
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static View find(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) if (shows(list.getChildAt(i), text)) return list.getChildAt(i);
        return null;
    }

    /** This test's teacher's records among the backend's (the backend lives as long as the test JVM). */
    public static <T> List<T> ours(Collection<T> records, Function<T, String> partnerOf) {
        return records.stream().filter(r -> partner.equals(partnerOf.apply(r))).collect(Collectors.toList());
    }

    /** The class picker that the screen opened: ticks the named classes and presses Done. */
    public static SelectClassActivity pickClasses(Activity from, String... names) {
        SelectClassActivity picker = follow(from, SelectClassActivity.class);
        for (String name : names) rowShowing(picker.findViewById(R.id.recyclerViewClassList), name).performClick();
        toolbarButton(picker, R.id.toolbarClassList).performClick();
        return picker;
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

    /** A student who asked to join the batch and whom the teacher approved; the teacher stays logged in. Returns token and name. */
    public static String[] approvedStudent(String code) throws Exception {
        String student = TestSupport.loggedInStudent("64cqbb");
        String id = TestSupport.pref(R.string.user_id);
        String name = TestSupport.pref(R.string.user_name);
        TestSupport.joinBatch(student, code);
        TestSupport.approveStudent(token, code, id);
        TestSupport.storeLogin(new org.json.JSONObject().put("authToken", token));
        return new String[]{student, name};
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
