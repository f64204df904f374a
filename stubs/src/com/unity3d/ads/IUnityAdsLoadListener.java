// Stand-in for the ad SDK, which the package registries here do not serve: serves no ads.
package com.unity3d.ads;

/** Told how loading a placement ended. */
public interface IUnityAdsLoadListener {
    void onUnityAdsAdLoaded(String placementId);

    void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message);
}
