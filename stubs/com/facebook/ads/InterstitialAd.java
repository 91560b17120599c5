/*
 * Stand-in for Facebook Audience Network (com.facebook.ads):  InterstitialAd. A load fills only
 * with the ad handed to StubAds.FACEBOOK, else reports AdError.NO_FILL. show() displays the
 * loaded ad (displayed and impression reach the listener) and the user closes it at once
 * (dismissed).
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import stubs.ads.StubAds;

public class InterstitialAd implements Ad {
    private InterstitialAdListener adListener;
    private StubAds.Ad loaded;

    /**
     * The placement ID is ignored here; the real SDK requests ads for it.
     */
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        StubAds.request(StubAds.FACEBOOK, ad -> {
            loaded = ad;
            if (adListener != null) {
                adListener.onAdLoaded(this);
            }
        }, () -> {
            if (adListener != null) {
                adListener.onError(this, AdError.NO_FILL);
            }
        });
    }

    public boolean show() {
        if (loaded == null) {
            return false;
        }
        loaded = null;
        if (adListener != null) {
            adListener.onInterstitialDisplayed(this);
            adListener.onLoggingImpression(this);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) {
                adListener.onInterstitialDismissed(this);
            }
        });
        return true;
    }

    @Override
    public void destroy() {
        loaded = null;
    }
}
