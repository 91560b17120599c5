/*
 * Stand-in for the MoPub SDK (com.mopub.mobileads): MoPubView, the banner. A load fills only
 * with the ad handed to StubAds.MOPUB (shown as its title and call to action), else fails with
 * NO_FILL; a tap reaches the listener as a click.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import stubs.ads.StubAds;

public class MoPubView extends FrameLayout {
    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }

    private BannerAdListener listener;

    public MoPubView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAutorefreshEnabled(boolean enabled) {
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    /**
     * Without a listener this stub throws when the load ends; MoPub skips the callback.
     */
    public void loadAd() {
        StubAds.request(StubAds.MOPUB, ad -> {
            removeAllViews();
            TextView view = new TextView(getContext());
            view.setText(ad.title + "  " + ad.callToAction);
            view.setBackground(ad.image());
            view.setOnClickListener(v -> listener.onBannerClicked(this));
            addView(view);
            listener.onBannerLoaded(this);
        }, () -> listener.onBannerFailed(this, MoPubErrorCode.NO_FILL));
    }

    public void destroy() {
        removeAllViews();
    }
}
