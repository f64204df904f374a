// Stand-in for the ad SDK, which the package registries here do not serve: serves no ads.
package com.unity3d.ads;

/** Options for a show call; it carries none. */
public class UnityAdsShowOptions {
}
