/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads):  AdListener, the
 * callbacks of banners, interstitials and native ad loaders. All do nothing by default.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClicked() {
    }

    public void onAdImpression() {
    }
}
