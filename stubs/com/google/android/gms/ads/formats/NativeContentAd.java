/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.formats):  NativeContentAd.
 */
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.AdListener;

import stubs.ads.StubAds;

public class NativeContentAd extends NativeAd {
    public NativeContentAd(StubAds.Ad ad, AdListener listener) {
        super(ad, listener);
    }

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }

    public Image getLogo() {
        return getIcon();
    }

    public CharSequence getAdvertiser() {
        return null;
    }
}
