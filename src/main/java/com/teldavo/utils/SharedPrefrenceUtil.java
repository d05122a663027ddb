package com.teldavo.utils;

import android.content.Context;

import com.renmetra.lib.baseapp.SharedPreferencesUtility;

/**
 * Reads and writes one text preference in the app's default preferences, through
 * SharedPreferencesUtility.
 */
public class SharedPrefrenceUtil {

    public static String getPrefrence(Context context, String key, String defaultValue) {
        return SharedPreferencesUtility.getInstance(context).getString(key, defaultValue);
    }

    /**
     * A null value removes the preference.
     */
    public static void setPrefrence(Context context, String key, String value) {
        SharedPreferencesUtility.getInstance(context).putString(key, value);
    }
}
