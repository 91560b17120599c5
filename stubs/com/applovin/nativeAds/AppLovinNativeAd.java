/*
 * Stand-in for the AppLovin SDK (com.applovin.nativeAds): AppLovinNativeAd, the texts and
 * placeholder image of the ad handed to StubAds.APPLOVIN. Impression postbacks and click targets
 * need the network, so they do nothing.
 */
package com.applovin.nativeAds;

import android.content.Context;

import com.applovin.sdk.AppLovinPostbackListener;

import stubs.ads.StubAds;

public class AppLovinNativeAd {
    private final StubAds.Ad ad;

    AppLovinNativeAd(StubAds.Ad ad) {
        this.ad = ad;
    }

    public String getTitle() {
        return ad.title;
    }

    public String getCaptionText() {
        return null;
    }

    public String getDescriptionText() {
        return ad.body;
    }

    public String getCtaText() {
        return ad.callToAction;
    }

    public String getIconUrl() {
        return ad.imageUri().toString();
    }

    public String getImageUrl() {
        return ad.imageUri().toString();
    }

    /** Handed ads carry no rating. */
    public float getStarRating() {
        return 0;
    }

    public void trackImpression(AppLovinPostbackListener listener) {
    }

    public void launchClickTarget(Context context) {
    }
}
