// Stand-in for the ad SDK, which the package registries here do not serve: serves no ads.
package com.unity3d.services.banners;

/** A banner's size in density-independent pixels; the empty banner view does not use it. */
public class UnityBannerSize {

    /**
     * Values dropped, unlike SDK.
     */
    public UnityBannerSize(int width, int height) {
    }
}
