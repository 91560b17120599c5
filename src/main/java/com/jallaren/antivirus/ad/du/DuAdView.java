/*
 * Holds a Facebook NativeAd as an AdLayout under a place id given by the caller. Every override is
 * empty: layoutIds returns a zero-length array, the AdListener callbacks do nothing, and
 * onBindData ignores its data.
 */
package com.jallaren.antivirus.ad.du;

import android.content.Context;

import androidx.annotation.NonNull;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.library.ad.core.AdLayout;

public class DuAdView extends AdLayout<NativeAd> implements AdListener {
    /**
     * The place id is passed through unchanged, unlike the Facebook layouts, which always pass
     * "FB".
     */
    public DuAdView(Context context, String placeId) {
        super(context, placeId);
    }

    @Override
    protected int[] layoutIds() {
        return new int[0];
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onError(Ad ad, AdError adError) {

    }

    @Override
    public void onAdLoaded(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    @Override
    protected void onBindData(@NonNull NativeAd data) {
    }
}
