/*
 * Robolectric tests for work done outside the screens: MyFireBaseService turning push messages
 * into notifications, passing a new device token to the backend, and Home surviving a failed
 * in-app update check. The token test fixes the order the app needs: a token received before login
 * is only stored in the device_token preference, and is sent when Home runs for a logged-in user,
 * which then records it in device_token_send. The helper home() builds the student Home and waits
 * with AccountsFlow.networkIdle, so Store reads come after its requests have been answered.
 */
package com.learning.edureify;

import static com.learning.TestSupport.pref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.firebase.messaging.RemoteMessage;
import com.learning.TestSupport;
import com.learning.firebase.MyFireBaseService;
import com.pririren.edureify.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.Store;

/** J39 and the in-app update (J29): push messages, the device token, and the update check. */
@RunWith(RobolectricTestRunner.class)
public class AccountsPushTest {

    /** Home as a logged-in user sees it, once its tabs are up and its requests answered. */
    private static HomeActivity home() {
        HomeActivity home = TestSupport.studentHome();
        AccountsFlow.networkIdle();
        return home;
    }

    @Test
    public void pushMessagesShowNotificationsThatOpenTheApp() {
        TestSupport.fresh();
        MyFireBaseService service = Robolectric.buildService(MyFireBaseService.class).create().get();
        // Targeting 33 or later, Android 13 shows none of these without a POST_NOTIFICATIONS request the app never makes.
        assertEquals(32, service.getApplicationInfo().targetSdkVersion);
        // The first message carries its title and body under notification keys, the second as data
        // pairs from the builder; both routes must yield a notification.
        Bundle payload = new Bundle();
        payload.putString("gcm.n.e", "1");
        payload.putString("gcm.notification.title", "New test");
        payload.putString("gcm.notification.body", "Physics test at 5 pm");
        service.onMessageReceived(new RemoteMessage(payload));
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("title", "Live class").addData("body", "Chemistry starts now").build());

        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // Exactly two notifications, one per message, so neither route is dropped or doubled.
        assertEquals(2, shown.size());
        for (Notification n : shown) {
            String title = n.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
            // Pairs each body with its title, so the check does not depend on the order
            // getAllNotifications returns.
            assertEquals(title.equals("New test") ? "Physics test at 5 pm" : "Chemistry starts now", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            // Every notification's tap intent targets SplashScreen, so opening one goes through
            // the app's start routing.
            assertEquals(SplashScreen.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        }
    }

    @Test
    public void aNewDeviceTokenReachesTheBackendOnceAUserIsLoggedIn() throws Exception {
        TestSupport.fresh();
        MyFireBaseService service = Robolectric.buildService(MyFireBaseService.class).create().get();
        service.onNewToken("device-token-1");
        // Runs the work posted to the main thread so the token is stored before the preferences
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("device-token-1", pref(R.string.device_token));
        // No user is logged in yet, so the send marker stays empty.
        assertEquals("", pref(R.string.device_token_send));

        TestSupport.loggedInStudent("frr87m");
        Store store = TestSupport.store();
        Store.User user;
        synchronized (store) {
            user = store.findUser(pref(R.string.user_id));
        }
        // Building Home for the logged-in student sends the stored token: the marker then holds it
        // and so does the Store user.
        home();
        assertEquals("device-token-1", pref(R.string.device_token_send));
        synchronized (store) {
            assertEquals("device-token-1", user.deviceToken);
            // Clearing the backend's copy and opening Home again shows that a token already sent
            // is not sent a second time.
            user.deviceToken = "";
        }
        home();
        synchronized (store) {
            assertEquals("", user.deviceToken);
        }

        // A refreshed token, once the WebView has stored its cookie, goes through the service's receiver.
        pref(R.string.cookie, "session=1");
        service.onNewToken("device-token-2");
        // Sending happens asynchronously here, so the test polls until the marker reaches the new
        // token.
        TestSupport.waitFor("the new token sent", () -> "device-token-2".equals(pref(R.string.device_token_send)));
        synchronized (store) {
            assertEquals("device-token-2", user.deviceToken);
        }
    }

    @Test
    public void updateCheckFailsQuietlyAndHomeCarriesOn() throws Exception {
        TestSupport.fresh();
        TestSupport.loggedInStudent("frr87m");
        HomeActivity home = home();
        // Builds its own update-info task and waits for it to complete; under Robolectric it
        // completes without success.
        Task<AppUpdateInfo> check = AppUpdateManagerFactory.create(RuntimeEnvironment.getApplication()).getAppUpdateInfo();
        TestSupport.waitFor("the update check", check::isComplete);
        assertFalse(check.isSuccessful());
        // Once the main looper has delivered the failure, Home is still open with its three
        // student tabs and no toast, so the failure stays silent.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(home.isFinishing());
        assertEquals(3, ((ViewPager) home.findViewById(R.id.viewpagerHome)).getAdapter().getCount());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
