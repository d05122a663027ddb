// Stand-in for AppLovin MAX's MaxInterstitialAd: loads a placeholder ad at once and "shows" it by reporting it displayed and closed.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;

public class MaxInterstitialAd {
    private final String adUnitId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd loadedAd;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    /** The listener hears onAdLoaded on the main thread. */
    public void loadAd() {
        mainHandler.post(() -> {
            loadedAd = new PlaceholderAd(adUnitId, MaxAdFormat.INTERSTITIAL);
            if (listener != null) listener.onAdLoaded(loadedAd);
        });
    }

    public boolean isReady() {
        return loadedAd != null;
    }

    /** Uses up the loaded ad: displayed, paid (nothing) and hidden, on the main thread. */
    public void showAd(String placement) {
        final MaxAd ad = loadedAd;
        if (ad == null) return;
        loadedAd = null;
        mainHandler.post(() -> {
            if (listener != null) listener.onAdDisplayed(ad);
            if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
            if (listener != null) listener.onAdHidden(ad);
        });
    }
}
