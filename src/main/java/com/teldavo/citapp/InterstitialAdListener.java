/*
 * Turns AppLovin MAX interstitial callbacks into state on CITScreen. Every callback except a click
 * rewrites adStatusReason, the text that showInterstitialAd logs as Reason when it cannot show an
 * ad. After a close or a failed display, the listener starts the next load itself.
 */
package com.teldavo.citapp;

import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.teldavo.screennavigation.CITCoreActivity;

/**
 * Interstitial ad listener: keeps the screen's ad state, marks the ad loaded in the session,
 * records when an ad was shown and loads the next ad once one closes.
 */
class InterstitialAdListener implements MaxAdListener {
    public final CITScreen screen;

    public InterstitialAdListener(CITScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onAdLoaded(MaxAd maxAd) {
        screen.adStatusReason = "Loaded";
        CITCoreActivity.saveSessionValue(screen, "interstitial_loaded", "1", true);
        // Both flags are set because showAppOpenAd shows this same interstitial.
        CITCoreActivity.saveSessionValue(screen, "app_open_loaded", "1", true);
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        screen.adStatusReason = "Load Failed: " + error.getMessage();
    }

    @Override
    public void onAdDisplayed(MaxAd maxAd) {
        screen.adStatusReason = "Shown";
        // The show time goes into the "app_prefs" file as epoch milliseconds; apply writes it
        // without blocking the callback.
        screen.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit().putLong("last_ad_ts", System.currentTimeMillis()).apply();
    }

    @Override
    public void onAdHidden(MaxAd maxAd) {
        screen.adStatusReason = "Still Loading";
        screen.interstitialAd.loadAd();
    }

    @Override
    public void onAdClicked(MaxAd maxAd) {
    }

    @Override
    public void onAdDisplayFailed(MaxAd maxAd, MaxError error) {
        screen.adStatusReason = "Display Failed: " + error.getMessage();
        screen.interstitialAd.loadAd();
    }
}
