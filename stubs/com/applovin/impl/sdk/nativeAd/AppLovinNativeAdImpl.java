// Stand-in for an obfuscated AppLovin internal (no SDK here): it only lets the calls that name it compile and run.
package com.applovin.impl.sdk.nativeAd;

public class AppLovinNativeAdImpl {
}
