/*
 * Stand-in for the MoPub SDK (com.mopub.nativeads):  StaticNativeAd, the texts and
 * placeholder image of the ad handed to StubAds.MOPUB (no privacy icon, no rating).
 */
package com.mopub.nativeads;

import stubs.ads.StubAds;

public class StaticNativeAd extends BaseNativeAd {
    private final StubAds.Ad ad;

    StaticNativeAd(StubAds.Ad ad) {
        this.ad = ad;
    }

    public String getTitle() {
        return ad.title;
    }

    public String getText() {
        return ad.body;
    }

    public String getCallToAction() {
        return ad.callToAction;
    }

    public String getMainImageUrl() {
        return ad.imageUri().toString();
    }

    public String getIconImageUrl() {
        return ad.imageUri().toString();
    }

    public String getPrivacyInformationIconImageUrl() {
        return null;
    }

    public String getPrivacyInformationIconClickThroughUrl() {
        return null;
    }

    public Double getStarRating() {
        return null;
    }
}
