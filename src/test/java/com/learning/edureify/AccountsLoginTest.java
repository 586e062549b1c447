/*
 * Drives the account screens end to end against the loopback backend. Each test first calls
 * TestSupport.fresh, then seeds either a registered account that is not logged in or a stored
 * login, and walks SplashScreen, LoginActivity, ForgotPassword and HomeActivity by typing,
 * clicking and following each started intent. Assertions read the stored preferences and the
 * backend Store, which is read inside synchronized blocks on the store. Network answers are
 * delivered on the main looper, so the tests wait on toasts, started intents or empty request
 * queues before checking anything.
 */
package com.learning.edureify;

import static com.learning.TestSupport.text;
import static com.learning.TestSupport.pref;
import static com.learning.TestSupport.click;
import static com.learning.TestSupport.type;
import static com.learning.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.learning.TestSupport;
import com.learning.network.NoConnectivityException;
import com.pririren.edureify.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.Store;

/** J7-J9, J38: log in, forgot password, log out, and a session the server refuses. */
@RunWith(RobolectricTestRunner.class)
public class AccountsLoginTest {

    @Test
    public void wrongPasswordShowsTheErrorRightOneStoresTheTokenAndOpensHome() throws Exception {
        // fresh must run before any preference or activity use, because it drops the preference
        // singleton tied to the previous test's application.
        TestSupport.fresh();
        String email = AccountsFlow.registered();
        LoginActivity login = AccountsFlow.fromSplash(LoginActivity.class);
        type(login, R.id.editTextEmail, email);
        type(login, R.id.editTextPassword, "wrong1");
        click(login, R.id.buttonLogin);
        waitForToast(login.getString(R.string.error_invalid_login));
        // The refused login must leave the token empty and start no screen.
        assertEquals("", pref(R.string.user_token));
        assertNull(shadowOf(login).getNextStartedActivity());

        // The same screen is retried with the right password; follow waits for the Home intent and
        // launches it, so Home's name view can be read.
        type(login, R.id.editTextPassword, "secret1");
        click(login, R.id.buttonLogin);
        HomeActivity home = TestSupport.follow(login, HomeActivity.class);
        assertTrue(pref(R.string.user_token).length() > 0);
        // user_id holds the email the user typed.
        assertEquals(email, pref(R.string.user_id));
        assertEquals("Student", pref(R.string.Role));
        assertEquals("Asha Rao", text(home, R.id.name));
    }

    @Test
    public void withoutNetworkLoginSaysSoAndSendsNothing() throws Exception {
        TestSupport.fresh();
        String email = AccountsFlow.registered();
        LoginActivity login = AccountsFlow.fromSplash(LoginActivity.class);
        ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network, the expected toast is NoConnectivityException's own message.
        shadowOf(cm).setActiveNetworkInfo(null);
        type(login, R.id.editTextEmail, email);
        type(login, R.id.editTextPassword, "secret1");
        click(login, R.id.buttonLogin);
        waitForToast(new NoConnectivityException().getMessage());
        assertEquals("", pref(R.string.user_token));
    }

    @Test
    public void forgotPasswordRefusesAnUnknownEmailAndMailsATemporaryPassword() throws Exception {
        TestSupport.fresh();
        String email = AccountsFlow.registered();
        LoginActivity login = AccountsFlow.fromSplash(LoginActivity.class);
        click(login, R.id.txtViewForgotPassword);
        ForgotPassword forgot = TestSupport.follow(login, ForgotPassword.class);
        type(forgot, R.id.editTextEmail, "nobody@example.com");
        click(forgot, R.id.buttonForgotPassword);
        waitForToast("Email not registered");
        // An unknown email keeps the screen open for another try; the known email below finishes
        // it.
        assertFalse(forgot.isFinishing());

        type(forgot, R.id.editTextEmail, email);
        click(forgot, R.id.buttonForgotPassword);
        waitForToast("A temporary password has been sent to " + email);
        assertTrue(forgot.isFinishing());
        Store store = TestSupport.store();
        String mail;
        // The outbox is read under the store's monitor, the same lock refuse takes.
        synchronized (store) {
            mail = store.outbox.get(store.outbox.size() - 1);
        }
        assertTrue(mail.startsWith("To " + email));
        // The greedy regex keeps the word after the last " is " that is followed by a space; for
        // example, "... is Xy12ab now" gives "Xy12ab". Logging in with that word on the still-open
        // LoginActivity proves the mailed password works.
        type(login, R.id.editTextPassword, mail.replaceAll(".* is (\\S+) .*", "$1"));
        type(login, R.id.editTextEmail, email);
        click(login, R.id.buttonLogin);
        TestSupport.follow(login, HomeActivity.class);
    }

    @Test
    public void logoutFromTheDrawerClearsTheSessionAndOpensLogin() throws Exception {
        TestSupport.fresh();
        TestSupport.loggedInStudent("frr87m");
        HomeActivity home = TestSupport.home();
        AccountsFlow.drawer(home, R.string.menu_logout);
        // The drawer's logout shows a confirmation as the latest dialog; its message is checked
        // before yes is tapped.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.logout_confirmation), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Logout empties the token and the name but keeps the language choice "en".
        assertEquals("", pref(R.string.user_token));
        assertEquals("", pref(R.string.user_name));
        assertEquals("en", pref(R.string.langpref));
        assertTrue(home.isFinishing());
        TestSupport.follow(home, LoginActivity.class);
    }

    /** The server stops accepting the stored login. */
    private static void refuse(Store store) {
        // The account is found through the stored user_id, which is the email, and is removed from
        // users by its id.
        synchronized (store) {
            store.users.remove(store.findUser(pref(R.string.user_id)).id);
        }
    }

    /** A stored login the server refuses, answered 401 at SplashScreen's catalogue calls or, once it routed, at Home's: one LoginActivity. */
    @Test
    public void refusedStoredLoginAtStartOpensOneLogin() throws Exception {
        // The test runs twice. With false, the login is refused before SplashScreen's own calls;
        // with true, SplashScreen first routes to Home and the refusal hits Home's calls.
        for (boolean atHome : new boolean[]{false, true}) {
            TestSupport.fresh();
            TestSupport.loggedInStudent("frr87m");
            Store store = TestSupport.store();
            if (!atHome) refuse(store);
            ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
            AccountsFlow.networkIdle();
            if (atHome) {
                refuse(store);
                TestSupport.follow(splash.get(), HomeActivity.class);
            }
            splash.destroy(); // finished, as Android destroys it
            AccountsFlow.networkIdle();
            // Advancing the looper clock 4 s lets delayed work run, so a second LoginActivity
            // start would be caught too.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            List<String> started = new ArrayList<>();
            // This drains every intent started across the application; exactly one LoginActivity
            // must appear.
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) started.add(i.getComponent().getClassName());
            assertEquals(List.of(LoginActivity.class.getName()), started);
            assertEquals("", pref(R.string.user_token));
        }
    }

    /** From Home, reached through SplashScreen: the server stops accepting the session, and the next request is answered 401. */
    @Test
    public void refusedSessionClearsTheTokenAndOpensLoginOnce() throws Exception {
        TestSupport.fresh();
        TestSupport.loggedInStudent("frr87m");
        HomeActivity home = AccountsFlow.fromSplash(HomeActivity.class);
        // The test waits for the tabs, lets 1 s pass and lets the requests settle, so that only
        // the drawer's request meets the refusal.
        TestSupport.waitFor("student tabs", () -> ((ViewPager) home.findViewById(R.id.viewpagerHome)).getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AccountsFlow.networkIdle();
        refuse(TestSupport.store());
        // Opening subscription sends the next request, which the backend now refuses; the app must
        // clear the token, finish Home and start LoginActivity.
        AccountsFlow.drawer(home, R.string.menu_subcription);
        Intent login = TestSupport.nextStarted(home);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("", pref(R.string.user_token));
        assertTrue(home.isFinishing());
        // More clock time, a real 500 ms sleep for late answers and a final idle give any
        // duplicate login start the chance to appear; none may.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
