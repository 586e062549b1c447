package com.learning.firebase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.learning.storage.EduSharedPreference;
import com.learning.webviewclient.MyAppWebViewClient;
import com.pririren.edureify.R;

/**
 * Receives push tokens and forwards a new token through a package-local broadcast to the receiver
 * registered in onCreate.
 */
public class MyFireBaseService extends FirebaseMessagingService {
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
        // session exists.
        registerReceiver(receiver, intentFilter);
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

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

}
