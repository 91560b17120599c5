/*
 * Stand-in for the AppLovin SDK (com.applovin.nativeAds): AppLovinNativeAdService. A load
 * fills only with the ad handed to StubAds.APPLOVIN, else fails with 204 (no fill). The
 * placeholder images need no download, so precaching succeeds at once.
 */
package com.applovin.nativeAds;

import java.util.Collections;

import stubs.ads.StubAds;

public class AppLovinNativeAdService {
    public void loadNextAd(AppLovinNativeAdLoadListener listener) {
        StubAds.request(StubAds.APPLOVIN,
                ad -> listener.onNativeAdsLoaded(Collections.singletonList(new AppLovinNativeAd(ad))),
                () -> listener.onNativeAdsFailedToLoad(204));
    }

    public void precacheResources(AppLovinNativeAd ad, AppLovinNativeAdPrecacheListener listener) {
        listener.onNativeAdImagesPrecached(ad);
    }
}
