// Stand-in for AppLovin's AppLovinPrivacySettings (no ad network here): the consent answer goes nowhere.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {
    public static void setHasUserConsent(boolean consent, Context context) {
    }
}
