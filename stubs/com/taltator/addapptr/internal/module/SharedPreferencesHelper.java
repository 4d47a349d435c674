// Stand-in for the AATKit SDK's preferences store: the app's default shared preferences, opened with the
// application AATKit.init is given.
package com.taltator.addapptr.internal.module;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class SharedPreferencesHelper {
    private static SharedPreferences preferences;

    private SharedPreferencesHelper() {
    }

    public static void init(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String read(String key, String defaultValue) {
        return preferences == null ? defaultValue : preferences.getString(key, defaultValue);
    }

    public static void write(String key, String value) {
        if (preferences != null) preferences.edit().putString(key, value).apply();
    }
}
