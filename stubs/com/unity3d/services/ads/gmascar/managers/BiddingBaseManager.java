// Stand-in for an obfuscated Unity Ads internal (no SDK here): it only lets the calls that name it compile and run.
package com.unity3d.services.ads.gmascar.managers;

import com.unity3d.services.ads.gmascar.models.BiddingSignals;

public class BiddingBaseManager {
    public static void b(BiddingBaseManager manager, String token) {
    }

    public static void c(BiddingBaseManager manager, BiddingSignals signals) {
    }
}
