// Stand-in for an obfuscated Unity Ads internal (no SDK here): it only lets the calls that name it compile and run.
package com.unity3d.services.ads.operation.show;

import com.unity3d.ads.UnityAds;

public class ShowOperationState {
    public static void a(ShowOperationState state, UnityAds.UnityAdsShowCompletionState completionState) {
    }

    public static void b(ShowOperationState state, String placementId) {
    }
}
