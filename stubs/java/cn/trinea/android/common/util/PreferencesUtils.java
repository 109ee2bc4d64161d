/*
 * Keeps strings and ints in one private SharedPreferences file; each put commits at once and
 * returns success.
 */
package cn.trinea.android.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the trinea-android-common PreferencesUtils, which no registry serves: the members
 * the app calls, over one SharedPreferences file.
 */
public class PreferencesUtils {
    public static final String PREFERENCE_NAME = "weather";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean putString(Context context, String key, String value) {
        return preferences(context).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key, String defaultValue) {
        return preferences(context).getString(key, defaultValue);
    }

    public static boolean putInt(Context context, String key, int value) {
        return preferences(context).edit().putInt(key, value).commit();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return preferences(context).getInt(key, defaultValue);
    }
}
