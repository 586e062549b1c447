/*
 * Robolectric tests for creating accounts: Login's sign-up link leads to ChooseUser, then either
 * the student path through ChooseStudy's exam list or the teacher path with an organisation name
 * and a picked logo. Each successful path ends at Home, with the new user in the stub Store and
 * its name, role and exam or brand in preferences. Gallery is a stub content provider registered
 * for the teacher test to give the picked image a type, while Robolectric's content resolver
 * serves its bytes. New emails get System.nanoTime() appended so they match no existing user; the
 * duplicate test reuses the address AccountsFlow.registered() returns.
 */
package com.learning.edureify;

import static com.learning.TestSupport.pref;
import static com.learning.TestSupport.click;
import static com.learning.TestSupport.row;
import static com.learning.TestSupport.type;
import static com.learning.TestSupport.waitForToast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarirex.edurify.ChooseUser;
import com.learning.TestSupport;
import com.pririren.edureify.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;

import stubserver.Store;

/** J4-J6: choose the account type, the exam, and sign up as a student or a teacher. */
@RunWith(RobolectricTestRunner.class)
public class AccountsSignupTest {

    /** The gallery app's part: the picked image's type (its bytes are registered with the resolver). */
    public static class Gallery extends ContentProvider {
        /**
         * The bytes the resolver serves for the picked URI; after sign-up the file the backend
         * stored for the logo must equal them byte for byte.
         */
        static final byte[] LOGO = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};

        @Override public boolean onCreate() { return true; }
        /**
         * Every URI reports image/png whatever its path; the other operations return null or 0
         * because nothing queries or writes through this provider.
         */
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
    }

    /**
     * The language and intro-seen preferences make SplashScreen route to Login, whose sign-up link
     * then opens ChooseUser.
     */
    private static ChooseUser chooseUser() {
        TestSupport.pref(R.string.langpref, "en");
        TestSupport.pref(R.string.lets_started, "true");
        LoginActivity login = AccountsFlow.fromSplash(LoginActivity.class);
        click(login, R.id.txtViewSignup);
        return TestSupport.follow(login, ChooseUser.class);
    }

    /**
     * Fills the fields both sign-up forms share, with a fixed mobile and matching passwords, so
     * each test varies only the name and the email.
     */
    private static void fill(Activity form, String name, String email) {
        type(form, R.id.editTextName, name);
        type(form, R.id.editTextMobile, "9811122233");
        type(form, R.id.editTextEmail, email);
        type(form, R.id.editTextPassword, "secret1");
        type(form, R.id.editTextConfirmPassword, "secret1");
    }

    /**
     * Reads the backend's Store under its lock; gives null when no user has that email, which the
     * duplicate test relies on.
     */
    private static Store.User user(String email) {
        Store store = TestSupport.backend().store();
        synchronized (store) {
            return store.findUser(email);
        }
    }

    @Test
    public void studentChoosesTheExamAndSignsUp() {
        TestSupport.fresh();
        ChooseUser choose = chooseUser();
        click(choose, R.id.llStudent);
        ChooseStudy study = TestSupport.follow(choose, ChooseStudy.class);
        // Row 1 of the exam list stores frr87m as the selected class; its title, NEET, is checked
        // after sign-up.
        row(study.findViewById(R.id.recyclerView), 1).performClick();
        assertEquals("frr87m", pref(R.string.selected_class));
        SignupActivity form = TestSupport.follow(study, SignupActivity.class);
        String email = "ravi" + System.nanoTime() + "@example.com";
        fill(form, "Ravi Kumar", email);
        click(form, R.id.registerButton);
        // Registration ends at Home, after which the Store holds a Student with that exam and the
        // preferences hold name, role and exam title.
        TestSupport.follow(form, HomeActivity.class);
        Store.User user = user(email);
        assertEquals("Student", user.role);
        assertEquals("frr87m", user.examId);
        assertEquals("Ravi Kumar", pref(R.string.user_name));
        assertEquals("Student", pref(R.string.Role));
        assertEquals("NEET", pref(R.string.selected_class_title));
    }

    @Test
    public void teacherSignsUpWithTheInstitutionLogo() throws Exception {
        TestSupport.fresh();
        // Registers the stub provider under its authority and grants storage read permission, so
        // reading the picked image is not refused.
        Robolectric.setupContentProvider(Gallery.class, "gallery.test");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ChooseUser choose = chooseUser();
        click(choose, R.id.llTeacher);
        SignupActivity form = TestSupport.follow(choose, SignupActivity.class);
        click(form, R.id.attachLogo);
        // The logo button starts a pick for a result; its intent is kept so the result can be
        // delivered to it.
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        shadowOf(form).getNextStartedActivity(); // Robolectric lists the pick among plain starts too; follow() below must not take it for Home
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri picked = Uri.parse("content://gallery.test/images/7");
        // The resolver serves LOGO for the picked URI, and the result comes back with that URI as
        // its data, as a gallery would return it.
        shadowOf(form.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(Gallery.LOGO));
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The form shows the file name logo.png once it has handled the picked image.
        assertEquals("logo.png", ((TextView) form.findViewById(R.id.textViewFileName)).getText().toString());
        String email = "meera" + System.nanoTime() + "@example.com";
        fill(form, "Meera Iyer", email);
        type(form, R.id.editTextOrganizationName, "Bright Minds Academy");
        click(form, R.id.registerButton);
        TestSupport.follow(form, HomeActivity.class);

        Store.User user = user(email);
        assertEquals("Teacher", user.role);
        Store store = TestSupport.backend().store();
        synchronized (store) {
            // The teacher's partner record holds the organisation name and points to a stored file
            // equal to LOGO.
            Store.Partner partner = store.partners.get(user.partnerId);
            assertEquals("Bright Minds Academy", partner.brandName);
            assertArrayEquals(Gallery.LOGO, store.files.get(partner.logoFileId).bytes);
        }
        assertEquals("Teacher", pref(R.string.Role));
        assertEquals("Bright Minds Academy", pref(R.string.brand_name));
        // Only a non-empty logo URL is checked, not its value.
        assertTrue(pref(R.string.partner_logo_url).length() > 0);
    }

    @Test
    public void signUpRefusesADuplicateEmailAndAnEmptyRequiredField() throws Exception {
        TestSupport.fresh();
        // An account already exists with this email; its name, Asha Rao, is checked at the end to
        // show sign-up did not overwrite it.
        String email = AccountsFlow.registered();
        pref(R.string.selected_class, "frr87m");
        // Opens the form directly as a student sign-up, with the signup extra set to the student
        // registration value and an exam already chosen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignupActivity.class)
                .putExtra(RuntimeEnvironment.getApplication().getString(R.string.signup), RuntimeEnvironment.getApplication().getString(R.string.registerstudent));
        SignupActivity form = TestSupport.launch(intent);
        // An empty name is refused on the form: the name field shows the required error and no
        // user is created for that email.
        fill(form, "", "someone@example.com");
        click(form, R.id.registerButton);
        assertEquals(form.getString(R.string.error_name_required), ((EditText) form.findViewById(R.id.editTextName)).getError());
        assertNull(user("someone@example.com"));

        // A duplicate email passes the form but the backend refuses it: the toast shows, no user
        // token is stored and the existing name is unchanged.
        fill(form, "Asha Again", email);
        click(form, R.id.registerButton);
        waitForToast(form.getString(R.string.error_email_already_there));
        assertEquals("", pref(R.string.user_token));
        assertEquals("Asha Rao", user(email).name);
    }

    @Test
    public void signUpTakesAnEmailWhoseDomainHasCapitalsDigitsHyphensAndSubdomains() {
        TestSupport.fresh();
        pref(R.string.selected_class, "frr87m");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignupActivity.class)
                .putExtra(RuntimeEnvironment.getApplication().getString(R.string.signup), RuntimeEnvironment.getApplication().getString(R.string.registerstudent));
        SignupActivity form = TestSupport.launch(intent);
        // The domain mixes capitals, a digit, a hyphen and several labels; the form's email check
        // must accept it, leaving no error and reaching Home.
        String email = "kiran" + System.nanoTime() + "@Mail-2.Example.co.in";
        fill(form, "Kiran Das", email);
        click(form, R.id.registerButton);
        assertNull(((EditText) form.findViewById(R.id.editTextEmail)).getError());
        TestSupport.follow(form, HomeActivity.class);
        assertEquals("Kiran Das", user(email).name);
    }

    @Test
    public void changeExamFromHomeStoresItAndHomeShowsIt() throws Exception {
        TestSupport.fresh();
        TestSupport.loggedInStudent("frr87m");
        // Home built directly for a logged-in student; menuButton1 is its exam button.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Button exam = home.findViewById(R.id.menuButton1);
        assertNotNull(exam);
        exam.performClick();
        ChooseStudy study = TestSupport.follow(home, ChooseStudy.class);
        // Row 9 stores xxc7hb and Class X; the Home it returns to shows that title followed by the
        // suffix character.
        row((RecyclerView) study.findViewById(R.id.recyclerView), 9).performClick();
        assertEquals("xxc7hb", pref(R.string.selected_class));
        assertEquals("Class X", pref(R.string.selected_class_title));
        HomeActivity again = TestSupport.follow(study, HomeActivity.class);
        assertEquals("Class X\u27A3", ((Button) again.findViewById(R.id.menuButton1)).getText().toString());
    }
}
