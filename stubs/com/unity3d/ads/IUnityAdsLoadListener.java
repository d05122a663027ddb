// Stand-in for Unity Ads' IUnityAdsLoadListener (no SDK here).
package com.unity3d.ads;

public interface IUnityAdsLoadListener {
}
