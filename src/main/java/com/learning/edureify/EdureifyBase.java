/*
 * Base activity that gets the Firebase Analytics instance in onCreate and exposes logEvent to
 * forward named events with their bundle.
 */
package com.learning.edureify;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

public class EdureifyBase extends AppCompatActivity {

    /**
     * Static, so every subclass shares one reference, refreshed by each onCreate; logEvent needs
     * onCreate to have run at least once.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    public void logEvent(String eventName, Bundle bundle) {
        mFirebaseAnalytics.logEvent(eventName, bundle);
    }
}
