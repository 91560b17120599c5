/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.formats):  the native ad base: the texts and
 * placeholder image of the ad handed to StubAds.ADMOB, and the listener of the loader that
 * filled it, which gets the ad's impression and clicks.
 */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.VideoController;

import java.util.Collections;
import java.util.List;

import stubs.ads.StubAds;

public abstract class NativeAd {
    private final StubAds.Ad ad;
    private final AdListener listener;
    private boolean impressed;

    protected NativeAd(StubAds.Ad ad, AdListener listener) {
        this.ad = ad;
        this.listener = listener;
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();

        public abstract Uri getUri();

        public abstract double getScale();
    }

    public CharSequence getHeadline() {
        return ad.title;
    }

    public CharSequence getBody() {
        return ad.body;
    }

    public CharSequence getCallToAction() {
        return ad.callToAction;
    }

    public Image getIcon() {
        return image();
    }

    public List<Image> getImages() {
        return Collections.singletonList(image());
    }

    public VideoController getVideoController() {
        return new VideoController();
    }

    public void destroy() {
    }

    private Image image() {
        return new Image() {
            @Override
            public Drawable getDrawable() {
                return ad.image();
            }

            @Override
            public Uri getUri() {
                return ad.imageUri();
            }

            @Override
            public double getScale() {
                return 1;
            }
        };
    }

    void recordImpression() {
        if (!impressed && listener != null) {
            impressed = true;
            listener.onAdImpression();
        }
    }

    void performClick() {
        if (listener != null) {
            listener.onAdClicked();
            listener.onAdOpened();
            listener.onAdLeftApplication();
        }
    }
}
