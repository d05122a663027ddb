// Stand-in for AppLovin's AppLovinAd: an ad served by the SDK.
package com.applovin.sdk;

public interface AppLovinAd {
}
