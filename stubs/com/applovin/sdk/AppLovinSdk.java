/*
 * Stand-in for the AppLovin SDK (com.applovin.sdk): AppLovinSdk. Initialising succeeds and does
 * nothing else. Tests hand ads with stubs.ads.StubAds.setNextAd(StubAds.APPLOVIN, ad).
 */
package com.applovin.sdk;

import android.content.Context;

import com.applovin.nativeAds.AppLovinNativeAdService;

public class AppLovinSdk {
    private static final AppLovinSdk INSTANCE = new AppLovinSdk();
    private final AppLovinNativeAdService nativeAdService = new AppLovinNativeAdService();

    public static void initializeSdk(Context context) {
    }

    public static AppLovinSdk getInstance(Context context) {
        return INSTANCE;
    }

    public AppLovinNativeAdService getNativeAdService() {
        return nativeAdService;
    }
}
