// Stand-in for the ad SDK, which the package registries here do not serve: serves no ads.
package com.unity3d.services.banners;

/** Why a banner failed to load; this stand-in never fails. */
public class BannerErrorInfo {
}
