/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads):  the banner view base. A load fills
 * only with the ad handed to StubAds.ADMOB (shown as its title and call to action, on its
 * placeholder colour), else fails with ERROR_CODE_NO_FILL. A tap reaches the listener as a click.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import stubs.ads.StubAds;

public class BaseAdView extends FrameLayout {
    private AdListener adListener;
    private String adUnitId;
    private AdSize adSize;

    public BaseAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    /**
     * Loads with no unit ID or size set; the real view refuses to load without both.
     */
    protected void load() {
        StubAds.request(StubAds.ADMOB, ad -> {
            removeAllViews();
            TextView view = new TextView(getContext());
            view.setText(ad.title + "  " + ad.callToAction);
            view.setBackground(ad.image());
            view.setOnClickListener(v -> {
                if (adListener != null) {
                    adListener.onAdClicked();
                    adListener.onAdOpened();
                    adListener.onAdLeftApplication();
                }
            });
            addView(view);
            if (adListener != null) {
                adListener.onAdLoaded();
                adListener.onAdImpression();
            }
        }, () -> {
            if (adListener != null) {
                adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
        removeAllViews();
    }
}
