/*
 * Creates one instance lazily over the private "fragrant" preferences file, using
 * AppApplication.context, so getInstance works only after the application's onCreate has set that
 * context.
 */
package com.almenex.buick_tv.fragrant.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.almenex.buick_tv.fragrant.AppApplication;

/**
 * Settings kept across app starts, in the app's shared preferences.
 */
public class SpUtils {
    private static SpUtils instance;
    private final SharedPreferences preferences;

    private SpUtils(Context context) {
        preferences = context.getSharedPreferences("fragrant", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two threads calling it first at the same time cannot build two
     * instances.
     */
    public static synchronized SpUtils getInstance() {
        if (instance == null) {
            instance = new SpUtils(AppApplication.context);
        }
        return instance;
    }

    /**
     * "" when the key was never set.
     */
    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        // apply stores the value in memory at once and writes the file in the background.
        preferences.edit().putString(key, value).apply();
    }
}
