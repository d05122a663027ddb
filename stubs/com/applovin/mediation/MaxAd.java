// Stand-in for AppLovin MAX's MaxAd: a served ad and what it earned.
package com.applovin.mediation;

public interface MaxAd {
    double getRevenue();

    String getRevenuePrecision();

    String getNetworkName();

    String getAdUnitId();

    MaxAdFormat getFormat();
}
