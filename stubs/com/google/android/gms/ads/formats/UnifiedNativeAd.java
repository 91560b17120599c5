/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.formats):  UnifiedNativeAd.
 */
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.AdListener;

import stubs.ads.StubAds;

public class UnifiedNativeAd extends NativeAd {
    public UnifiedNativeAd(StubAds.Ad ad, AdListener listener) {
        super(ad, listener);
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }

    @Override
    public String getHeadline() {
        return String.valueOf(super.getHeadline());
    }

    @Override
    public String getBody() {
        // A null body becomes "null" here; the SDK returns null.
        return String.valueOf(super.getBody());
    }

    @Override
    public String getCallToAction() {
        return String.valueOf(super.getCallToAction());
    }

    public String getAdvertiser() {
        return null;
    }

    public Double getStarRating() {
        return null;
    }

    public String getPrice() {
        return null;
    }

    public String getStore() {
        return null;
    }
}
