package com.learning.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.learning.edureify.SplashScreen;
import com.learning.storage.EduSharedPreference;
import com.learning.webviewclient.MyAppWebViewClient;
import com.pririren.edureify.R;

/**
 * Receives push tokens and forwards a new token through a package-local broadcast to the receiver
 * registered in onCreate.
 */
public class MyFireBaseService extends FirebaseMessagingService {
    private static final String CHANNEL_ID = "messages";
    BroadcastReceiver receiver;

    @Override
    public void onCreate() {
        super.onCreate();
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Send the device token only when the send flag and a session cookie are both stored
                if (new EduSharedPreference(getApplicationContext()).getData(getString(R.string.device_token_send)).length() > 0
                        && new EduSharedPreference(getApplicationContext()).getData(getString(R.string.cookie)).length() > 0)
                    new MyAppWebViewClient(context).checkAndsendDeviceToken();
            }
        };
        IntentFilter intentFilter = new IntentFilter("msg");
        // Registered for the service's lifetime so a token saved in onNewToken is sent once a
        // session exists. Not exported: only this package's broadcast is wanted, and Android 14
        // refuses a receiver registered without saying so.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, intentFilter);
        }
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        // The token is saved before the broadcast so the receiver can read it from preferences.
        new EduSharedPreference(getApplicationContext()).saveData(getString(R.string.device_token), s);
        Intent intent = new Intent("msg");
        // Restricting the broadcast to this package keeps other apps from receiving the "msg"
        // action.
        intent.setPackage(getPackageName());
        getApplicationContext().sendBroadcast(intent);
    }

    /**
     * Shows the message's title and body (a notification payload, or "title" and "body" in the
     * data) as a notification that opens the app.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        String title = notification != null ? notification.getTitle() : remoteMessage.getData().get("title");
        String body = notification != null ? notification.getBody() : remoteMessage.getData().get("body");
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        PendingIntent openApp = PendingIntent.getActivity(this, 0, new Intent(this, SplashScreen.class), PendingIntent.FLAG_IMMUTABLE);
        manager.notify((int) System.currentTimeMillis(), new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.notification)
                .setContentTitle(title)
                .setContentText(body)
                .setContentIntent(openApp)
                .setAutoCancel(true)
                .build());
    }

}
