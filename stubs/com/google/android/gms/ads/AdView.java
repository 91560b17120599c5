/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads):  AdView, the AdMob banner.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class AdView extends BaseAdView {
    public AdView(Context context) {
        super(context);
    }

    public void loadAd(AdRequest request) {
        load();
    }
}
