// Stand-in for an obfuscated Vungle internal (no SDK here): it only lets the calls that name it compile and run.
package com.vungle.ads.internal.util;

import android.content.Context;

public class ActivityManager {
    public static void a(Context context, ActivityManager manager) {
    }
}
