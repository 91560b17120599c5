/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.formats): the native ad view
 * base, with the asset views of all native ad views. setNativeAd puts the ad's image into the
 * media view and lets taps on the asset views reach the loader's listener as clicks; the
 * impression is recorded when the view is attached.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

public class NativeAdView extends FrameLayout {
    private final Map<String, View> assets = new HashMap<>();
    private MediaView mediaView;
    private NativeAd nativeAd;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) {
        assets.put("Headline", view);
    }

    public View getHeadlineView() {
        return assets.get("Headline");
    }

    public void setBodyView(View view) {
        assets.put("Body", view);
    }

    public View getBodyView() {
        return assets.get("Body");
    }

    public void setCallToActionView(View view) {
        assets.put("CallToAction", view);
    }

    public View getCallToActionView() {
        return assets.get("CallToAction");
    }

    public void setIconView(View view) {
        assets.put("Icon", view);
    }

    public View getIconView() {
        return assets.get("Icon");
    }

    public void setAdvertiserView(View view) {
        assets.put("Advertiser", view);
    }

    public View getAdvertiserView() {
        return assets.get("Advertiser");
    }

    public void setStoreView(View view) {
        assets.put("Store", view);
    }

    public View getStoreView() {
        return assets.get("Store");
    }

    public void setPriceView(View view) {
        assets.put("Price", view);
    }

    public View getPriceView() {
        return assets.get("Price");
    }

    public void setStarRatingView(View view) {
        assets.put("StarRating", view);
    }

    public View getStarRatingView() {
        return assets.get("StarRating");
    }

    public void setImageView(View view) {
        assets.put("Image", view);
    }

    public View getImageView() {
        return assets.get("Image");
    }

    public void setLogoView(View view) {
        assets.put("Logo", view);
    }

    public View getLogoView() {
        return assets.get("Logo");
    }

    public void setMediaView(MediaView mediaView) {
        this.mediaView = mediaView;
    }

    public MediaView getMediaView() {
        return mediaView;
    }

    public void setNativeAd(NativeAd ad) {
        nativeAd = ad;
        if (mediaView != null && ad.getImages().size() > 0) {
            mediaView.setBackground(ad.getImages().get(0).getDrawable());
        }
        for (View view : assets.values()) {
            if (view != null) {
                view.setOnClickListener(v -> ad.performClick());
            }
        }
        if (isAttachedToWindow()) {
            ad.recordImpression();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (nativeAd != null) {
            nativeAd.recordImpression();
        }
    }

    public void destroy() {
        nativeAd = null;
    }
}
