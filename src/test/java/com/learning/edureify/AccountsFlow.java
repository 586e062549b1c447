package com.learning.edureify;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;


import com.learning.TestSupport;
import com.learning.network.RetrofitClientInstance;
import com.google.android.material.navigation.NavigationView;
import com.pririren.edureify.R;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The user's moves the accounts tests share. */
final class AccountsFlow {
    private AccountsFlow() {
    }

    /** Starts the app at SplashScreen and follows it to the expected screen; the finished splash is destroyed as Android would. */
    static <T extends Activity> T fromSplash(Class<T> expected) {
        return splash(new Intent(RuntimeEnvironment.getApplication(), SplashScreen.class), expected);
    }

    /** SplashScreen started by the intent routes to the expected screen. */
    static <T extends Activity> T splash(Intent intent, Class<T> expected) {
        TestSupport.clearTaskIfAsked(intent);
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class, intent).setup();
        T next = TestSupport.follow(splash.get(), expected);
        splash.destroy();
        return next;
    }

    /** The user taps a drawer item of Home, found by its title. */
    static void drawer(HomeActivity home, int title) {
        Menu menu = ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equals(home.getString(title))) {
                menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no drawer item " + home.getString(title));
    }

    /** A student registered on the backend (password "secret1") who is not logged in on this device, which has seen the intro. */
    static String registered() throws Exception {
        String email = "learner" + System.nanoTime() + "@example.com";
        TestSupport.post("Security/register", new JSONObject().put("FullName", "Asha Rao").put("MobileNumber", "9876500001")
                .put("Email", email).put("Password", "secret1").put("ConfirmPassword", "secret1").put("Class", "frr87m"), null);
        TestSupport.pref(R.string.langpref, "en");
        TestSupport.pref(R.string.lets_started, "true");
        return email;
    }

    /** Waits until the app's requests are answered and their answers handled. */
    static void networkIdle() {
        Dispatcher requests = ((OkHttpClient) RetrofitClientInstance.getRetrofitInstance().callFactory()).dispatcher();
        TestSupport.waitFor("the app's requests", () -> requests.runningCallsCount() + requests.queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void assertStarts(Activity from, Class<?> expected) {
        Intent intent = TestSupport.nextStarted(from);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }
}
