// Stand-in for an obfuscated Vungle internal (no SDK here): it only lets the calls that name it compile and run.
package com.vungle.ads.internal;

import com.vungle.ads.VungleError;

public class BannerAdImpl$adPlayCallback$1 {
    public static void e(BannerAdImpl banner, VungleError error) {
    }
}
