// Stand-in for AppLovin's AppLovinSdk (no ad network here): initialization reports back on the main thread.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppLovinSdk {
    private static AppLovinSdk instance;
    private final AppLovinSdkConfiguration configuration = new AppLovinSdkConfiguration();

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public void setMediationProvider(String mediationProvider) {
    }

    public AppLovinSdkConfiguration getConfiguration() {
        return configuration;
    }

    public void initializeSdk(SdkInitializationListener listener) {
        // Reports initialized on the main thread without any server contact, unlike the real SDK.
        new Handler(Looper.getMainLooper()).post(() -> listener.onSdkInitialized(configuration));
    }

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }
}
