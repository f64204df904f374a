// Stand-in for the ad SDK, which the package registries here do not serve: serves no ads.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;

/**
 * Ad entry points. Nothing is fetched or shown: initialize succeeds, load reports the placement
 * loaded, show reports start and then completion. Listeners are called at once, on the caller's
 * thread.
 */
public final class UnityAds {

    /** Reasons initialization can fail; this stand-in never fails. */
    public enum UnityAdsInitializationError {
    }

    /** Reasons a load can fail; this stand-in never fails. */
    public enum UnityAdsLoadError {
    }

    /** Reasons a show can fail; this stand-in never fails. */
    public enum UnityAdsShowError {
    }

    /** How a shown ad ended. */
    public enum UnityAdsShowCompletionState {
        COMPLETED
    }

    private static boolean initialized;

    private UnityAds() {
    }

    /** Marks the SDK initialized, then reports completion to the listener (if any). */
    public static void initialize(Context context, String gameId, boolean testMode,
                                  IUnityAdsInitializationListener listener) {
        // Any game ID succeeds here; the SDK fails initialization on an invalid one.
        initialized = true;
        if (listener != null) {
            listener.onInitializationComplete();
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /** Reports the placement loaded. */
    public static void load(String placementId, IUnityAdsLoadListener listener) {
        if (listener != null) {
            listener.onUnityAdsAdLoaded(placementId);
        }
    }

    /** Shows nothing: reports the start and then the completion of the placement. */
    public static void show(Activity activity, String placementId, UnityAdsShowOptions options,
                            IUnityAdsShowListener listener) {
        if (listener != null) {
            listener.onUnityAdsShowStart(placementId);
            listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED);
        }
    }
}
