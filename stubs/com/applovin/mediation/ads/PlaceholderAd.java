// Part of the AppLovin MAX stand-in: the placeholder ad it serves, which earns nothing.
package com.applovin.mediation.ads;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;

final class PlaceholderAd implements MaxAd {
    private final String adUnitId;
    private final MaxAdFormat format;

    PlaceholderAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    @Override
    public double getRevenue() {
        // Always zero here, unlike real MAX ads, which report the revenue the impression earned.
        return 0;
    }

    @Override
    public String getRevenuePrecision() {
        return "exact";
    }

    @Override
    public String getNetworkName() {
        return "placeholder";
    }

    @Override
    public String getAdUnitId() {
        return adUnitId;
    }

    @Override
    public MaxAdFormat getFormat() {
        return format;
    }
}
