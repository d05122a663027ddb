// Stand-in for the old Google Mobile Ads MobileAds (no ad network here).
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context) {
    }
}
