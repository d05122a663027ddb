package com.renmetra.lib.config.exception;

import android.text.TextUtils;
import android.util.Log;

public class LOGHB {

	/**
	 * Read on every call, so changing it at runtime takes effect at once.
	 */
	public static boolean ENABLE_LOG = true; // Disable to remove the log entries completely.

	public static void d(String tag, String message) {
		if (ENABLE_LOG)
			Log.d(tag, messageOrDefault(message));
	}
	
	public static void i(String tag, String message) {
		if (ENABLE_LOG)
			Log.i(tag, messageOrDefault(message));
	}
	
	public static void e(String tag, String message) {
		if (ENABLE_LOG)
			Log.e(tag, messageOrDefault(message));
	}

	// Log rejects null messages, so empty ones are replaced with a fixed text.
	public static String messageOrDefault(String message) {
		// TextUtils.isEmpty covers null and "" alike.
		if (!TextUtils.isEmpty(message))
			return message;
		return "java.lang.NullPointerException: println needs a message";
	}
	
}
