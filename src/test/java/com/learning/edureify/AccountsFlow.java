package com.learning.edureify;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.shadows.ShadowToast;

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

    /** A row of a list on screen, laid out as the screen shows it. */
    static View row(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void tapRow(RecyclerView list, int position) {
        row(list, position).performClick();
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

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    static void waitForToast(String text) {
        TestSupport.waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static void assertStarts(Activity from, Class<?> expected) {
        Intent intent = TestSupport.nextStarted(from);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }
}
