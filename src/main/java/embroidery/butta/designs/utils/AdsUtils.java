/*
 * Keeps ad settings from a JSON response in static string fields and uses them to decide whether
 * StartApp banners and interstitials may load. AddAdsdata fills the fields; until it runs, the
 * defaults declared here apply. Loading is gated by the device SDK level and by counters stored
 * through PrefUtils under Constant keys. These are a shared load count raised on every received
 * ad, plus separate daily click counts for banners and interstitials raised by the ad listeners.
 * loadStartAppInterstitialAds has to run before showStartAppInterstitial, which shows the ad held
 * in startAppAd only once it is ready.
 */
package embroidery.butta.designs.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.ads.banner.BannerListener;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

import org.json.JSONException;
import org.json.JSONObject;

public class AdsUtils {

    /**
     * All settings are strings. The StartApp limits are turned into ints with Integer.parseInt at
     * each check, so a value that is not a plain integer makes that check throw
     * NumberFormatException.
     */
    public static String Google_click_count = "0";
    public static String Google_ad_id = "";
    public static String Google_interstitial_id = "";
    public static String Google_banner_id = "";
    public static String Google_native_id = "";
    public static String Google_interstitial_click_limit = "0";
    public static String Google_banner_click_limit = "10";
    public static String Google_native_click_limit = "10";
    public static String Google_minimum_sdk = "16";
    public static String Google_load_limit = "0";

    public static String Facebook_click_count = "0";
    public static String Facebook_ad_id = "";
    public static String Facebook_interstitial_id = "";
    public static String Facebook_banner_id = "";
    public static String Facebook_native_id = "";
    public static String Facebook_interstitial_click_limit = "10";
    public static String Facebook_banner_click_limit = "10";
    public static String Facebook_native_click_limit = "";
    public static String Facebook_minimum_sdk = "16";
    public static String Facebook_load_limit = "0";

    //StartApp
    public static String StartApp_ad_id = "101";
    /**
     * Defaults used by the StartApp methods until AddAdsdata replaces them.
     */
    public static String StartApp_interstitial_click_limit = "10";
    public static String StartApp_banner_click_limit = "10";
    public static String StartApp_minimum_sdk = "16";
    public static String StartApp_click_count = "10";
    public static String StartApp_load_limit = "100";


    /**
     * Holds the last interstitial requested by loadStartAppInterstitialAds; null until the first
     * request passes its limits.
     */
    public static StartAppAd startAppAd;

    /**
     * Returns Settings.Secure.ANDROID_ID, or the text No DeviceId when it is null, empty or
     * reading it throws.
     */
    public static String getDeviceId(Context context) {
        String str;
        try {
            String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (deviceId != null && deviceId.length() > 0) {
                str = deviceId;
            } else {
                str = "No DeviceId";
            }
        } catch (Exception unused) {
            str = "No DeviceId";
        }
        return str;
    }


    /**
     * Parses the response and copies its google, facebook and StartApp objects into the matching
     * fields. getString and getJSONObject throw JSONException on a missing key, which is caught
     * below, so parsing stops at the first missing key. Fields already set keep their new values
     * and the rest keep their old ones; for example, a response without a facebook object updates
     * only the Google fields. native_id and native_click_limit are optional and are checked with
     * has() first.
     */
    public static void AddAdsdata(String adsResponse) {
        try {
            Log.e("ads API Response", "onSuccess" + adsResponse);
            JSONObject jsonObject = new JSONObject(adsResponse);
            JSONObject googleObject = jsonObject.getJSONObject("google");
            Google_ad_id = googleObject.getString("ad_id");
            Google_interstitial_id = googleObject.getString("interstitial_id");
            Google_banner_id = googleObject.getString("banner_id");
            if (googleObject.has("native_id")) {
                Google_native_id = googleObject.getString("native_id");
            }
            Google_interstitial_click_limit = googleObject.getString("interstitial_click_limit");
            Google_banner_click_limit = googleObject.getString("banner_click_limit");
            if (googleObject.has("native_click_limit")) {
                Google_native_click_limit = googleObject.getString("native_click_limit");
            }
            Google_minimum_sdk = googleObject.getString("minimum_sdk");
            Google_click_count = googleObject.getString("click_count");
            Google_load_limit = googleObject.getString("load_limit");

            ////////////////////////////////////////----------------------------------------------------------------------// FACEBOOK ADS
            JSONObject facebookObject = jsonObject.getJSONObject("facebook");
            // An empty facebook ad_id skips the whole section, leaving every Facebook field as it
            // was.
            if (!facebookObject.getString("ad_id").equals("")) {
                Facebook_ad_id = facebookObject.getString("ad_id");
                Facebook_interstitial_id = facebookObject.getString("interstitial_id");
                Facebook_banner_id = facebookObject.getString("banner_id");
                if (facebookObject.has("native_id")) {
                    Facebook_native_id = facebookObject.getString("native_id");
                }
                Facebook_interstitial_click_limit = facebookObject.getString("interstitial_click_limit");
                Facebook_banner_click_limit = facebookObject.getString("banner_click_limit");
                if (facebookObject.has("native_click_limit")) {
                    Facebook_native_click_limit = facebookObject.getString("native_click_limit");
                }
                Facebook_minimum_sdk = facebookObject.getString("minimum_sdk");
                Facebook_click_count = facebookObject.getString("click_count");
                Facebook_load_limit = facebookObject.getString("load_limit");


                Log.e("Facebook_click_count=>", "" + Facebook_click_count);
            }
            ////////////////////////////////////////----------------------------------------------------------------------// FACEBOOK ADS Complete
            JSONObject startAppObject = jsonObject.getJSONObject("StartApp");
            // Same rule for StartApp: an empty ad_id keeps the defaults declared above.
            if (!startAppObject.getString("ad_id").equals("")) {
                StartApp_ad_id = startAppObject.getString("ad_id");
                StartApp_interstitial_click_limit = startAppObject.getString("interstitial_click_limit");
                StartApp_banner_click_limit = startAppObject.getString("banner_click_limit");
                StartApp_minimum_sdk = startAppObject.getString("minimum_sdk");
                StartApp_click_count = startAppObject.getString("click_count");
                StartApp_load_limit = startAppObject.getString("load_limit");

                Log.e("StartApp_click_count=>", "" + StartApp_click_count);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void loadStartAppCoverBannerAds(final Context context, RelativeLayout rel) {
    }

    public static void loadStartAppBannerAds(final Context context, RelativeLayout rel) {
        // Both counters are stored as strings and default to 0 when absent.
        int todaysClick = Integer.parseInt(PrefUtils.getPref(context, Constant.sBANNER_TODAYS_CLICK, "0"));
        int loadLimit = Integer.parseInt(PrefUtils.getPref(context, Constant.sLOAD_LIMIT, "0"));
        Log.e("todaysClick", "" + todaysClick);

        // A banner is added only when three things hold: the SDK level is at least
        // StartApp_minimum_sdk, the shared load count is below StartApp_load_limit, and today's
        // banner clicks are below StartApp_banner_click_limit. With the defaults, a stored load
        // count of 99 still loads while 100 does not.
        if ((Build.VERSION.SDK_INT >= Integer.parseInt(StartApp_minimum_sdk)) && (loadLimit < Integer.parseInt(StartApp_load_limit)) && (todaysClick < Integer.parseInt(StartApp_banner_click_limit))) {
            Log.e("StartApp_ad_id", StartApp_ad_id);

            Banner banner = new Banner(context, new BannerListener() {
                @Override
                public void onReceiveAd(View adView) {
                    // Re-reads the stored count rather than reusing the one read above, so
                    // increments made meanwhile are kept, including those from interstitial loads
                    // that share sLOAD_LIMIT.
                    int loadLimit = Integer.parseInt(PrefUtils.getPref(context, Constant.sLOAD_LIMIT, "0")) + 1;
                    PrefUtils.setPref(context, Constant.sLOAD_LIMIT, loadLimit + "");
                }

                @Override
                public void onFailedToReceiveAd(View adView) {
                }

                @Override
                public void onImpression(View adView) {
                }

                @Override
                public void onClick(View adView) {
                    // Each banner click adds one to sBANNER_TODAYS_CLICK, which the gate above
                    // compares with StartApp_banner_click_limit on the next call.
                    int todaysClick = Integer.parseInt(PrefUtils.getPref(context, Constant.sBANNER_TODAYS_CLICK, "0")) + 1;
                    PrefUtils.setPref(context, Constant.sBANNER_TODAYS_CLICK, todaysClick + "");
                }
            });


            // The banner is centred at the bottom of rel, at its own wrapped size.
            RelativeLayout.LayoutParams bannerParameters =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            bannerParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);
            bannerParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rel.addView(banner, bannerParameters);

        }

    }


    public static void loadStartAppInterstitialAds(final Context context) {
        // The SDK is initialised with StartApp_ad_id on every call, before any limit check, so it
        // runs even when no ad is then requested.
        StartAppSDK.init(context, StartApp_ad_id, true);
        if (Build.VERSION.SDK_INT >= Integer.parseInt(StartApp_minimum_sdk)) {
            String todaysClick = PrefUtils.getPref(context, Constant.sTODAYS_CLICK, "0");
            int loadLimit = Integer.parseInt(PrefUtils.getPref(context, Constant.sLOAD_LIMIT, "0"));

            // Interstitials use their own click counter, sTODAYS_CLICK, but the same load counter
            // as banners.
            if ((loadLimit < Integer.parseInt(StartApp_load_limit)) && (Integer.parseInt(todaysClick) < Integer.parseInt(StartApp_interstitial_click_limit))) {
                Log.e("Load limit =>", StartApp_load_limit);
                // A new StartAppAd replaces any earlier one in the static field, so only the
                // latest request can be shown.
                startAppAd = new StartAppAd(context);
                startAppAd.loadAd(new AdEventListener() {
                    @Override
                    public void onReceiveAd(Ad ad) {
                        // Counts only ads that arrive; a failed request leaves the load count
                        // unchanged.
                        int loadLimit = Integer.parseInt(PrefUtils.getPref(context, Constant.sLOAD_LIMIT, "0")) + 1;
                        PrefUtils.setPref(context, Constant.sLOAD_LIMIT, loadLimit + "");

                    }

                    @Override
                    public void onFailedToReceiveAd(Ad ad) {
                        Log.d("onFailedToReceiveAd", "onFailedToReceiveAd");
                    }
                });
            }

        }
    }

    /**
     * Does nothing when no interstitial was requested or the requested one has not finished
     * loading.
     */
    public static void showStartAppInterstitial(final Context context) {
        if (startAppAd != null) {
            if (startAppAd.isReady()) {
                startAppAd.showAd(new AdDisplayListener() {

                    public void adHidden(Ad ad) {
                        Log.d("adHidden", "adHidden");
                    }

                    public void adNotDisplayed(Ad ad) {
                        Log.d("adNotDisplayed", "adNotDisplayed");
                    }

                    public void adDisplayed(Ad ad) {
                        Log.d("adDisplayed", "adDisplayed");

                    }

                    // Counts today's interstitial clicks
                    @Override
                    public void adClicked(Ad ad) {
                        // This is the count that loadStartAppInterstitialAds compares with
                        // StartApp_interstitial_click_limit.
                        int todaysClick = Integer.parseInt(PrefUtils.getPref(context, Constant.sTODAYS_CLICK, "0")) + 1;
                        PrefUtils.setPref(context, Constant.sTODAYS_CLICK, todaysClick + "");
                    }


                });
            }
        }

    }


}
