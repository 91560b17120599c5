/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads):  PublisherAdView, the Ad Manager
 * banner; it fills like AdView.
 */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.BaseAdView;

public final class PublisherAdView extends BaseAdView {
    public PublisherAdView(Context context) {
        super(context);
    }

    public void setAdSizes(AdSize... adSizes) {
        // Keeps only the first size, unlike the real view, which keeps all.
        setAdSize(adSizes.length > 0 ? adSizes[0] : null);
    }

    public void loadAd(PublisherAdRequest request) {
        load();
    }
}
