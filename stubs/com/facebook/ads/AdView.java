/*
 * Stand-in for Facebook Audience Network (com.facebook.ads):  AdView, the banner view. A load
 * fills only with the ad handed to StubAds.FACEBOOK (shown as its title and call to action, on
 * its placeholder colour), else reports AdError.NO_FILL; a tap reaches the listener as a click.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import stubs.ads.StubAds;

public class AdView extends FrameLayout implements Ad {
    private AdListener adListener;

    /**
     * The placement ID is ignored here; the real SDK loads ads for it.
     */
    public AdView(Context context, String placementId) {
        super(context);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        StubAds.request(StubAds.FACEBOOK, ad -> {
            removeAllViews();
            TextView view = new TextView(getContext());
            view.setText(ad.title + "  " + ad.callToAction);
            view.setBackground(ad.image());
            view.setOnClickListener(v -> {
                if (adListener != null) {
                    adListener.onAdClicked(this);
                }
            });
            addView(view);
            if (adListener != null) {
                adListener.onAdLoaded(this);
            }
        }, () -> {
            if (adListener != null) {
                adListener.onError(this, AdError.NO_FILL);
            }
        });
    }

    @Override
    public void destroy() {
        removeAllViews();
    }
}
