// Stand-in for an obfuscated Vungle internal (no SDK here): it only lets the calls that name it compile and run.
package com.vungle.ads.internal.platform;

import androidx.core.util.Consumer;

public class AndroidPlatform {
    public static void b(AndroidPlatform platform, Consumer<?> consumer) {
    }
}
