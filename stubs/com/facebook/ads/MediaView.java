/*
 * Stand-in for Facebook Audience Network (com.facebook.ads):  MediaView; it shows the ad's
 * placeholder cover image.
 */
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.ads.internal.api.AdComponentView;

import stubs.ads.StubAds;

public class MediaView extends AdComponentView {
    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(NativeAd nativeAd) {
        show(nativeAd.getAdCoverImage());
    }

    /**
     * Ignored here, as handed ads carry no video.
     */
    public void setAutoplay(boolean autoplay) {
    }

    void show(NativeAdBase.Image image) {
        if (image != null) {
            setBackground(StubAds.imageFor(image.getUrl()));
        }
    }
}
