/*
 * Writes verbose log lines only while ENABLE_LOG, taken from CITActivity at class load, is true;
 * empty or null messages are swapped for fixed text.
 */
package com.teldavo.navigation;

import android.text.TextUtils;
import android.util.Log;

public class AppLogger {
    public static boolean ENABLE_LOG = CITActivity.LOG_NAVIGATION_LIBRARY;

    public static void v(String TAG, String msg) {
        if (ENABLE_LOG)
            Log.v(TAG, TextUtils.isEmpty(msg) ? "java.lang.NullPointerException: println needs a message" : msg);
    }

}
