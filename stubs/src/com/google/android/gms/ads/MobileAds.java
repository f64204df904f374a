// Stand-in for the ad SDK, which the package registries here do not serve: serves no ads.
package com.google.android.gms.ads;

/** Ad service settings; nothing is requested, so the configuration is not kept. */
public final class MobileAds {

    private MobileAds() {
    }

    /**
     * Ignored here; the SDK applies it.
     */
    public static void setRequestConfiguration(RequestConfiguration configuration) {
    }
}
