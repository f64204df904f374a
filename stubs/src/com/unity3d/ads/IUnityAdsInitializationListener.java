// Stand-in for the ad SDK, which the package registries here do not serve: serves no ads.
package com.unity3d.ads;

/** Told how initialization ended. */
public interface IUnityAdsInitializationListener {
    void onInitializationComplete();

    void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message);
}
