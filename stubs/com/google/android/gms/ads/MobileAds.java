/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads):  MobileAds. Initialising succeeds and
 * does nothing else. Tests hand ads with stubs.ads.StubAds.setNextAd(StubAds.ADMOB, ad).
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context) {
    }

    public static void initialize(Context context, String applicationCode) {
    }
}
