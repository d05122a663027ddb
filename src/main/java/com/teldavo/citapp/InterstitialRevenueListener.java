package com.teldavo.citapp;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.torvalin.jigsawblocks.AdRevenueTracker;

/**
 * Revenue listener of the interstitial ad: each paid impression goes to AdRevenueTracker.
 */
class InterstitialRevenueListener implements MaxAdRevenueListener {
    public final CITScreen screen;

    public InterstitialRevenueListener(CITScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onAdRevenuePaid(MaxAd maxAd) {
        AdRevenueTracker.trackRevenue(screen, maxAd, false, "Interstitial");
    }
}
