// Stand-in for the ad SDK, which the package registries here do not serve: serves no ads.
package com.unity3d.services.banners;

import android.app.Activity;
import android.view.View;

/** A banner slot: an empty view that takes no room, whose load reports it loaded. */
public class BannerView extends View {

    /** Told what happens to a banner. */
    public interface IListener {
        void onBannerLoaded(BannerView bannerAdView);

        void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo errorInfo);

        void onBannerClick(BannerView bannerAdView);

        void onBannerLeftApplication(BannerView bannerView);

        void onBannerShown(BannerView bannerAdView);
    }

    private IListener listener;

    /**
     * Placement and size are dropped; the SDK's view keeps them.
     */
    public BannerView(Activity activity, String placementId, UnityBannerSize size) {
        super(activity);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    /** Fetches nothing; reports the banner loaded to the listener (if any). */
    public void load() {
        if (listener != null) {
            listener.onBannerLoaded(this);
        }
    }
}
