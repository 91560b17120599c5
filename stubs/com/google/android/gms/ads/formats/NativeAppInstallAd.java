/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.formats):  NativeAppInstallAd.
 */
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.AdListener;

import stubs.ads.StubAds;

public class NativeAppInstallAd extends NativeAd {
    public NativeAppInstallAd(StubAds.Ad ad, AdListener listener) {
        super(ad, listener);
    }

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}
