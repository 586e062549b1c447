/*
 * Stand-in for the Lingver library (com.yariksoffice.lingver), which is not available to this
 * build. It has only the members the app calls: init, getInstance and setLocale. The chosen
 * language is kept in its own preferences file, so it survives a restart, and it is applied for
 * real: Locale.setDefault, the application's Resources configuration, and the configuration of
 * each activity as it is created.
 */
package com.yariksoffice.lingver;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import java.util.Locale;

public class Lingver {

    private static final String PREFERENCES_NAME = "lingver_preference";
    private static final String KEY_LANGUAGE = "language";

    private static Lingver instance;

    private final Application application;
    private final SharedPreferences preferences;
    private Locale locale;

    private Lingver(Application application, String defaultLanguage) {
        this.application = application;
        this.preferences = application.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        this.locale = new Locale(preferences.getString(KEY_LANGUAGE, defaultLanguage));
    }

    /**
     * Applies the stored language, or defaultLanguage when none was chosen yet, and keeps applying
     * it to every activity created from now on. A later call (a new Application, as in tests)
     * replaces the earlier instance.
     */
    public static Lingver init(Application application, String defaultLanguage) {
        final Lingver lingver = new Lingver(application, defaultLanguage);
        instance = lingver;
        apply(application, lingver.locale);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                apply(activity, lingver.locale);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        // A system configuration change (rotation, system language) resets the application's
        // resources to the system locale, so the chosen one is put back.
        application.registerComponentCallbacks(new ComponentCallbacks() {
            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                apply(lingver.application, lingver.locale);
            }

            @Override
            public void onLowMemory() {
            }
        });
        return lingver;
    }

    public static Lingver getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Lingver.init(Application, String) must be called first");
        }
        return instance;
    }

    /**
     * Stores the language (e.g. "en", "hi") and applies it to the application and to context,
     * normally the activity that made the choice.
     */
    public void setLocale(Context context, String language) {
        locale = new Locale(language);
        preferences.edit().putString(KEY_LANGUAGE, language).apply();
        apply(application, locale);
        apply(context, locale);
    }

    @SuppressWarnings("deprecation")
    private static void apply(Context context, Locale locale) {
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
