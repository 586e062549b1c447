/*
 * Application subclass that initialises the locale library with English and registers itself for
 * activity lifecycle callbacks and EventBus events. Those callbacks track the foreground activity
 * in mActivity and set canShowIntent. When an UnauthorizedEvent is posted, EventBus delivers it on
 * the main thread, and handleUnauthorizedEvent uses that tracked state to clear the stored user
 * token and send the user to LoginActivity. Each created activity also gets FLAG_SECURE and turns
 * on crash collection.
 */
package com.learning.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.multidex.MultiDexApplication;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.learning.edureify.LoginActivity;
import com.learning.network.UnauthorizedEvent;
import com.learning.storage.EduSharedPreference;
import com.pririren.edureify.R;
import com.yariksoffice.lingver.Lingver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GlobalApplication extends MultiDexApplication implements Application.ActivityLifecycleCallbacks{
    private static Context appContext;
    /**
     * True from an activity's creation or resume until it pauses, or until the tracked activity
     * stops or is destroyed; it keeps handleUnauthorizedEvent from starting a screen when nothing
     * is in the foreground.
     */
    private boolean canShowIntent;
    /**
     * Static and held strongly between callbacks; a pause always clears it, but a stop or destroy
     * clears it only when that activity is still the tracked one.
     */
    static Activity mActivity;
    /**
     * An eagerly created placeholder until onCreate replaces it with the instance Android creates,
     * whose canShowIntent the lifecycle callbacks keep up to date.
     */
    private static GlobalApplication INSTANCE=new GlobalApplication();

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        Lingver.init(this, "en");
        registerActivityLifecycleCallbacks(this);
        INSTANCE = this;
        EventBus.getDefault().register(this);
    }

    @Override
    public void onTerminate() {
        EventBus.getDefault().unregister(this);
        super.onTerminate();
    }
    public static Context getAppContext() {
        return appContext;
    }

    public static GlobalApplication instance() {
        return INSTANCE;
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnauthorizedEvent(UnauthorizedEvent msg) {
        handleUnauthorizedEvent();
    }

    public static GlobalApplication getGPInstance() {
        if(INSTANCE == null)
        {
            INSTANCE = new GlobalApplication();
            appContext = GlobalApplication.getAppContext();
        }
        return INSTANCE;
    }


    /**
     * Clears the stored token and opens LoginActivity only while an activity is resumed and a token
     * is stored (an empty one means an earlier 401 opened it already); otherwise the event is dropped.
     */
    public void handleUnauthorizedEvent() {
        if (mActivity!=null && canShowIntent) {
            EduSharedPreference eduSharedPreference=EduSharedPreference.getInstance(mActivity);
            if (eduSharedPreference.getData(appContext.getString(R.string.user_token)).length() == 0) return;
            eduSharedPreference.saveData(appContext.getString(R.string.user_token),"");
            Intent i = new Intent(mActivity, LoginActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is required because startActivity is called on the
            // application context rather than on an activity.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(i);
            // Finishing the tracked screen takes it off the back stack under the login screen;
            // this is skipped when it is already going away.
            if (!mActivity.isDestroyed() && !mActivity.isFinishing()) {
                mActivity.finish();
            }

        }
    }

    @Override
    public void onActivityCreated(@NonNull final Activity activity, @Nullable Bundle savedInstanceState) {
        mActivity = activity;
        canShowIntent = true;
        // Runs on every activity creation, so collection is re-enabled each time a screen is
        // built.
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        // FLAG_SECURE blocks screenshots and shows the window blank in the recent-apps view.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        mActivity = activity;
        canShowIntent = true;
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        // Clearing state on pause means an UnauthorizedEvent that arrives between two screens is
        // dropped rather than held for later.
        mActivity = null;
        canShowIntent = false;
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        // A screen left for another stops after that one has resumed, which stays the current one.
        if (activity != mActivity) return;
        canShowIntent = false;
        mActivity = null;
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Same check as in onActivityStopped: only the activity still being tracked clears the
        // state.
        if (activity != mActivity) return;
        canShowIntent = false;
        mActivity = null;
    }
}
