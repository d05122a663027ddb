// Stand-in for AppLovin's AppLovinPrivacySettings: keeps the user's consent answer.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {
    public static volatile boolean hasUserConsent;

    public static void setHasUserConsent(boolean consent, Context context) {
        hasUserConsent = consent;
    }
}
