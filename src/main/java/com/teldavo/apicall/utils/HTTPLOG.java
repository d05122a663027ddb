/*
 * Static logging helpers over android.util.Log that write only while HttpUrlApiHelper.log is true.
 * checkMessage replaces a null or empty message with the text of a NullPointerException, so every
 * message passed to Log is non-empty.
 */
package com.teldavo.apicall.utils;

import android.text.TextUtils;
import android.util.Log;

import com.teldavo.apicall.request.HttpUrlApiHelper;

public class HTTPLOG {
    public static void i(String tag, String msg) {
        if (isLogEnable()) {
            Log.i(tag, checkMessage(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (isLogEnable()) {
            Log.d(tag, checkMessage(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (isLogEnable()) {
            Log.e(tag, checkMessage(msg));
        }
    }

    /**
     * Uses the fixed tag "HttpApiRequest". String.valueOf turns a null message into "null" instead
     * of passing null to Log.d.
     */
    public static void printLog(String msg) {
        if (isLogEnable()) {
            Object message = msg;
            Log.d("HttpApiRequest", String.valueOf(message));
        }
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so either case gets the substitute text.
     */
    public static String checkMessage(String msg) {
        if (TextUtils.isEmpty(msg)) {
            msg = new NullPointerException("println needs a message").toString();
        }
        return msg;
    }

    public static boolean isLogEnable() {
        return HttpUrlApiHelper.log;
    }
}
