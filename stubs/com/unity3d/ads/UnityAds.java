// Stand-in for Unity Ads' UnityAds (no SDK here): only the show-completion states.
package com.unity3d.ads;

public class UnityAds {
    public enum UnityAdsShowCompletionState {
    }
}
