// Stand-in for an obfuscated AppLovin internal (no SDK here): it only lets the calls that name it compile and run.
package com.applovin.mediation.adapters;

import com.applovin.sdk.AppLovinAd;

public class AppLovinAdapterAdViewListener {
    public static void a(AppLovinAdapterAdViewListener listener, AppLovinAd ad) {
    }
}
