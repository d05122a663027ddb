/*
 * Reads and writes single reminder settings in one private preferences file, with one overload per
 * value type chosen by the type of the default or value passed. Each setter commits before
 * returning, so a getter called right after sees the new value.
 */
package com.teldavo.reminder;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reminder settings, kept in the "reminder_preferences" file.
 */
public class SharedPreferenceUtils {

    /**
     * Every getter and setter opens the file through here, so its name is set in one place.
     */
    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("reminder_preferences", Context.MODE_PRIVATE);
    }

    /**
     * If the key holds a value of another type, the typed getter throws ClassCastException instead
     * of returning the default.
     */
    public static long getPreference(Context context, String key, long defaultValue) {
        return prefs(context).getLong(key, defaultValue);
    }

    public static boolean getPreference(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    public static String getPreference(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static int getPreference(Context context, String key, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }

    /**
     * commit writes to disk synchronously on the calling thread.
     */
    public static void setPreference(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).commit();
    }

    public static void setPreference(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).commit();
    }

    public static void setPreference(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    public static void setPreference(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).commit();
    }
}
