/*
 * Robolectric tests for the signed-in account screens: the navigation drawer's header opens
 * Account, which shows the user's record from the stub backend's Store and leads to language
 * choice and password change, while the drawer's terms item opens a web page. Each test starts
 * from TestSupport.fresh(), usually with a logged-in student, and drives views through
 * TestSupport's click, type and row helpers. Each activity a click starts is picked up with follow
 * or nextStarted before the test goes on. The Store is read only while its monitor is held.
 */
package com.learning.edureify;

import static com.learning.TestSupport.pref;
import static com.learning.TestSupport.click;
import static com.learning.TestSupport.row;
import static com.learning.TestSupport.text;
import static com.learning.TestSupport.type;
import static com.learning.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.learning.TestSupport;
import com.pririren.edureify.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** J2 from Account, J12 profile, J13 change password, J37 terms. */
@RunWith(RobolectricTestRunner.class)
public class AccountsProfileTest {

    private static Account openAccount() {
        return openAccount(TestSupport.home());
    }

    /**
     * Clicks the drawer's first header view and takes the Account activity Home started; Home must
     * still be open, because later steps expect to come back to it.
     */
    private static Account openAccount(HomeActivity home) {
        ((NavigationView) home.findViewById(R.id.navigation_view)).getHeaderView(0).performClick();
        Account account = TestSupport.follow(home, Account.class);
        assertFalse(home.isFinishing()); // Account's Home, Back and a changed password return to it
        return account;
    }

    @Test
    public void profileShowsTheStoredClaimsAndLanguageCanBeChanged() throws Exception {
        TestSupport.fresh();
        TestSupport.loggedInStudent("frr87m");
        Store store = TestSupport.store();
        Store.User user;
        // Finds the backend record by the user id the login stored in preferences, so the three
        // fields Account shows can be compared with it.
        synchronized (store) {
            user = store.findUser(pref(R.string.user_id));
        }
        HomeActivity earlier = TestSupport.home();
        Account account = openAccount(earlier);
        assertEquals(user.name, text(account, R.id.nameValue));
        assertEquals(user.email, text(account, R.id.emailValue));
        assertEquals(user.phone, text(account, R.id.mobileValue));

        click(account, R.id.buttonChangeLanguage);
        LanguagePreference language = TestSupport.follow(account, LanguagePreference.class);
        RecyclerView rows = language.findViewById(R.id.recyclerViewLanguage);
        // Before any choice, row 0 is checked; after row 1 is clicked it is no longer checked, so
        // the list keeps a single selection.
        assertTrue(((RadioButton) row(rows, 0).findViewById(R.id.radioButton)).isChecked());
        row(rows, 1).performClick();
        assertFalse(((RadioButton) row(rows, 0).findViewById(R.id.radioButton)).isChecked());
        click(language, R.id.buttonContinue);
        // Continue stores the chosen row's code, "hi" for row 1, as the language preference.
        assertEquals("hi", pref(R.string.langpref));
        // The intent Continue starts is run by AccountsFlow.splash through to a new Home, whose
        // configuration must now carry the chosen locale.
        HomeActivity home = AccountsFlow.splash(TestSupport.nextStarted(language), HomeActivity.class);
        assertEquals("hi", home.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // The first drawer item's title checks that the menu itself was inflated with the Hindi
        // strings, not only that the configuration changed.
        assertEquals("होम", ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu().getItem(0).getTitle().toString());
        // The language restarts the task: the earlier Home and Account are gone, the new Home alone is left.
        assertTrue(earlier.isFinishing() && account.isFinishing());
        assertFalse(home.isFinishing());

        // English again, chosen as the app offers it: Account's Change language.
        earlier = home;
        // Second round on the new Home, so the same restart rules are checked for the switch back.
        account = openAccount(earlier);
        click(account, R.id.buttonChangeLanguage);
        language = TestSupport.follow(account, LanguagePreference.class);
        // Row 0 brings English back, as the first menu title reading Home confirms below.
        row(language.findViewById(R.id.recyclerViewLanguage), 0).performClick();
        click(language, R.id.buttonContinue);
        home = AccountsFlow.splash(TestSupport.nextStarted(language), HomeActivity.class);
        assertEquals("Home", ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu().getItem(0).getTitle().toString());
        assertTrue(earlier.isFinishing() && account.isFinishing());
        assertFalse(home.isFinishing());
    }

    @Test
    public void changePasswordChangesItOnlyForTheRightOldPassword() throws Exception {
        TestSupport.fresh();
        TestSupport.loggedInStudent("frr87m");
        Account account = openAccount();
        click(account, R.id.buttonChangePassword);
        ChangePassword screen = TestSupport.follow(account, ChangePassword.class);
        // The new password and its confirmation differ, so the form refuses locally: the
        // confirmation field gets the mismatch error and no toast appears.
        type(screen, R.id.editTextTextPassword, "secret1");
        type(screen, R.id.editTextNewPassword, "better2");
        type(screen, R.id.editTextConfirmPassword, "better3");
        click(screen, R.id.buttonUpdatePassword);
        assertEquals(screen.getString(R.string.error_pwd_not_matching), ((EditText) screen.findViewById(R.id.editTextConfirmPassword)).getError());
        assertNull(ShadowToast.getTextOfLatestToast());

        // Now the new pair matches but the old password is wrong, so the backend refuses it: the
        // screen stays open and the stored password is still secret1.
        type(screen, R.id.editTextTextPassword, "wrong1");
        type(screen, R.id.editTextConfirmPassword, "better2");
        click(screen, R.id.buttonUpdatePassword);
        waitForToast("Old password is incorrect");
        assertFalse(screen.isFinishing());
        Store store = TestSupport.store();
        Store.User user;
        synchronized (store) {
            user = store.findUser(pref(R.string.user_id));
            assertTrue(store.checkPassword(user, "secret1"));
        }

        // With the right old password the change goes through: the screen finishes, and the Store
        // accepts better2 and refuses secret1.
        type(screen, R.id.editTextTextPassword, "secret1");
        click(screen, R.id.buttonUpdatePassword);
        waitForToast("Password changed successfully");
        assertTrue(screen.isFinishing());
        synchronized (store) {
            assertTrue(store.checkPassword(user, "better2"));
            assertFalse(store.checkPassword(user, "secret1"));
        }
    }

    @Test
    public void termsOpenTheTermsPageAndNeedTheNetwork() throws Exception {
        TestSupport.fresh();
        HomeActivity home = TestSupport.home();
        // Keeps the current active network so it can be restored, then clears it so the app finds
        // no connection.
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        AccountsFlow.drawer(home, R.string.menu_terms_condition);
        // Offline, the terms item only shows the no-internet toast and starts no activity.
        assertEquals(home.getString(R.string.error_no_internet), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        shadowOf(cm).setActiveNetworkInfo(network);
        AccountsFlow.drawer(home, R.string.menu_terms_condition);
        // Online, the item starts an activity whose url extra is the terms URL and which has no
        // title extra.
        Intent intent = TestSupport.nextStarted(home);
        String terms = System.getProperty("terms.url"); // the backend's terms page, as TestSupport sets it
        assertEquals(terms, intent.getStringExtra("url"));
        assertFalse(intent.hasExtra("title"));
        // Launching that intent loads the URL into the WebView and, with no title extra, leaves
        // the action bar title empty.
        WVActivity page = TestSupport.launch(intent);
        assertEquals(terms, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        // Fetches the page from the backend directly to check it really serves the terms heading.
        assertTrue(TestSupport.get(terms, "").contains("<h1>Terms and privacy</h1>"));
        assertEquals("", page.getSupportActionBar().getTitle().toString());
    }
}
