/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads):  InterstitialAd. A load fills only with
 * the ad handed to StubAds.ADMOB, else fails with ERROR_CODE_NO_FILL. show() opens the loaded
 * ad (opened and impression reach the listener) and the user closes it at once (closed).
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import stubs.ads.StubAds;

public final class InterstitialAd {
    private AdListener adListener;
    private String adUnitId;
    private StubAds.Ad loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    /**
     * Loads with no unit ID set, which the real SDK refuses.
     */
    public void loadAd(AdRequest request) {
        StubAds.request(StubAds.ADMOB, ad -> {
            loaded = ad;
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        }, () -> {
            if (adListener != null) {
                adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    public boolean isLoaded() {
        return loaded != null;
    }

    public void show() {
        if (loaded == null) {
            return;
        }
        loaded = null;
        if (adListener != null) {
            adListener.onAdOpened();
            adListener.onAdImpression();
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) {
                adListener.onAdClosed();
            }
        });
    }
}
