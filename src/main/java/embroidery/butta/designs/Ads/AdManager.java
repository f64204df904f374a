/*
 * Wraps Unity Ads in static helpers for SDK start-up, banners and interstitials. Interstitials
 * follow a load-then-show cycle: loadInterstitial requests an ad when the API level and network
 * allow, and showInterstitial plays it. A finished or failed show requests the next ad. A
 * preference flag under AdPrefKeys.adShowingKey goes up when a show starts and down when it ends
 * or a load fails. showBanner starts the SDK when it is not ready and calls itself again once
 * start-up succeeds.
 */
package embroidery.butta.designs.Ads;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.widget.RelativeLayout;

import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;
import com.unity3d.ads.metadata.MediationMetaData;
import com.unity3d.ads.metadata.PlayerMetaData;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

import unnamed.AdCallback;
import unnamed.AdPrefKeys;
import unnamed.DesignDownloader;
import unnamed.PrefUtils;

public abstract class AdManager {
    /**
     * Sent as the mediation ordinal on each interstitial load and then incremented, so the first
     * load sends 1, the next sends 2, and so on for the life of the process.
     */
    public static int mediationOrdinal = 1;

    /**
     * Parsed with Integer.parseInt on every interstitial load and compared with the device API
     * level; it must stay a decimal integer string or loadInterstitial throws
     * NumberFormatException.
     */
    public static String minSdkVersion = "16";

    public interface AdInitCallback {
        void onInitFailed(String message);

        void onInitComplete(boolean success);
    }

    /**
     * Reports success at once without contacting any ad service; a null callback is skipped.
     */
    public static void notifyInitSuccess(Context context, AdInitCallback callback) {
        if (callback != null) {
            callback.onInitComplete(true);
        }
    }

    /**
     * Builds a 320x50 banner for the Banner_Android placement and starts its load before
     * returning, so the caller gets a view whose ad may arrive after it is attached.
     */
    public static BannerView createBanner(Activity activity) {
        BannerView bannerView = new BannerView(activity, "Banner_Android", new UnityBannerSize(320, 50));
        bannerView.setListener(new BannerView.IListener() {
            @Override
            public void onBannerLoaded(BannerView bannerAdView) {

            }

            @Override
            public void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo errorInfo) {

            }

            @Override
            public void onBannerClick(BannerView bannerAdView) {

            }

            @Override
            public void onBannerLeftApplication(BannerView bannerView) {

            }

            @Override
            public void onBannerShown(BannerView bannerAdView) {

            }
        });
        bannerView.load();
        return bannerView;
    }

    public static void initUnityAds(Context context, AdInitCallback callback) {
        // The third argument turns test mode off. Both outcomes call the callback without a null
        // check, so callers must pass one.
        UnityAds.initialize(context, "YOUR_UNITY_GAME_ID", false, new IUnityAdsInitializationListener() {
            @Override
            public void onInitializationComplete() {
                callback.onInitComplete(true);
            }

            @Override
            public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
                callback.onInitFailed(message);
            }
        });
    }
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, and that counts as
        // not connected here.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    public static void loadInterstitial(Context context) {

        if (Build.VERSION.SDK_INT >= Integer.parseInt(minSdkVersion) && DesignDownloader.isNetworkAvailable(context)) {
            PlayerMetaData playerMetaData = new PlayerMetaData(context);
            playerMetaData.setServerId("rikshot");
            playerMetaData.commit();

            MediationMetaData mediationMetaData = new MediationMetaData(context);
            // Post-increment sends the current value and keeps the next one. If either check above
            // fails, nothing is written and the counter does not move.
            mediationMetaData.setOrdinal(mediationOrdinal++);
            mediationMetaData.commit();

            UnityAds.load("Interstitial_Android", new IUnityAdsLoadListener() {
                @Override
                public void onUnityAdsAdLoaded(String placementId) {
                }

                @Override
                public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
                    // Only failure is handled: the showing flag is lowered, so it reads false
                    // after a failed load even if an earlier show left it set.
                    PrefUtils.putBoolean(context, AdPrefKeys.adShowingKey, false);
                }
            });
        }
    }
    public static void showInterstitial(Activity activity, AdCallback callback) {
        // Offline, the callback runs at once so the caller's flow continues with no ad.
        if (DesignDownloader.isNetworkAvailable(activity)) {

            UnityAds.show(activity, "Interstitial_Android", new UnityAdsShowOptions(), new IUnityAdsShowListener() {
                @Override
                public void onUnityAdsShowClick(String placementId) {
                }

                @Override
                public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                    // On failure the callback runs before the flag is lowered, while on completion
                    // the flag is lowered first, so onComplete may still see the flag true only on
                    // this path.
                    callback.onComplete();
                    loadInterstitial(activity);
                    PrefUtils.putBoolean(activity, AdPrefKeys.adShowingKey, false);
                }

                @Override
                public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                    PrefUtils.putBoolean(activity, AdPrefKeys.adShowingKey, false);
                    callback.onComplete();
                    loadInterstitial(activity);
                }

                @Override
                public void onUnityAdsShowStart(String placementId) {
                    PrefUtils.putBoolean(activity, AdPrefKeys.adShowingKey, true);
                }
            });
        } else {
            callback.onComplete();
        }
    }

    public static void showBanner(Activity activity, RelativeLayout layout, boolean visible) {
        if (!isNetworkConnected(activity)) {
            return;
        }

        // Starts the SDK and re-enters showBanner from the success callback; on failure nothing is
        // shown and there is no retry.
        if (!UnityAds.isInitialized()) {
            initUnityAds(activity, new AdInitCallback() {
                @Override
                public void onInitFailed(String message) {

                }

                @Override
                public void onInitComplete(boolean success) {
                    showBanner(activity, layout, visible);
                }
            });
            return;
        }

        // Each call that gets this far adds a new banner view, so repeated calls stack several
        // banners in the layout.
        BannerView bannerView = createBanner(activity);

        layout.addView(bannerView);
    }
}
