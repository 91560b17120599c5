/*
 * Stand-in for Facebook Audience Network (com.facebook.ads):  NativeAdBase, a native ad. loadAd
 * fills only with the ad handed to StubAds.FACEBOOK (onAdLoaded, then onMediaDownloaded for a
 * NativeAdListener), else reports AdError.NO_FILL through onError. Taps on registered views reach
 * the listener as clicks; the impression is logged once the registered view is attached.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.Collections;
import java.util.List;

import stubs.ads.StubAds;

public abstract class NativeAdBase implements Ad {
    private AdListener adListener;
    private StubAds.Ad loaded;
    private View registered;
    private boolean impressionLogged;

    protected NativeAdBase(Context context, String placementId) {
    }

    public static class Image {
        private final String url;
        private final int width;
        private final int height;

        Image(String url, int width, int height) {
            this.url = url;
            this.width = width;
            this.height = height;
        }

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    public static class Rating {
        private final double value;
        private final double scale;

        public Rating(double value, double scale) {
            this.value = value;
            this.scale = scale;
        }

        public double getValue() {
            return value;
        }

        public double getScale() {
            return scale;
        }
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        StubAds.request(StubAds.FACEBOOK, ad -> {
            loaded = ad;
            if (adListener != null) {
                adListener.onAdLoaded(this);
                if (adListener instanceof NativeAdListener) {
                    ((NativeAdListener) adListener).onMediaDownloaded(this);
                }
            }
        }, () -> {
            if (adListener != null) {
                adListener.onError(this, AdError.NO_FILL);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded != null;
    }

    @Override
    public void destroy() {
        unregisterView();
        loaded = null;
    }

    public String getAdHeadline() {
        return loaded == null ? null : loaded.title;
    }

    public String getAdTitle() {
        return getAdHeadline();
    }

    public String getAdBodyText() {
        return loaded == null ? null : loaded.body;
    }

    public String getAdBody() {
        return getAdBodyText();
    }

    public String getAdCallToAction() {
        return loaded == null ? null : loaded.callToAction;
    }

    /** Handed ads carry no social context and no rating. */
    public String getAdSocialContext() {
        return null;
    }

    public Rating getAdStarRating() {
        return null;
    }

    public Image getAdIcon() {
        // Always reports 128 by 128, while the real SDK reports the served icon's size.
        return loaded == null ? null : new Image(loaded.imageUri().toString(), 128, 128);
    }

    public Image getAdCoverImage() {
        return loaded == null ? null : new Image(loaded.imageUri().toString(), 1200, 627);
    }

    public void setMediaViewAutoplay(boolean autoplay) {
    }

    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
        if (image != null) {
            // Maps the URL to a placeholder drawable without downloading, unlike the real SDK.
            imageView.setImageDrawable(StubAds.imageFor(image.getUrl()));
        }
    }

    public void registerViewForInteraction(View view) {
        registerViewForInteraction(view, null, null, Collections.singletonList(view));
    }

    public void registerViewForInteraction(View view, MediaView mediaView, AdIconView adIconView) {
        registerViewForInteraction(view, mediaView, adIconView, Collections.singletonList(view));
    }

    public void registerViewForInteraction(View view, MediaView mediaView, AdIconView adIconView,
            List<View> clickableViews) {
        unregisterView();
        registered = view;
        if (mediaView != null) {
            mediaView.show(getAdCoverImage());
        }
        if (adIconView != null) {
            adIconView.show(getAdIcon());
        }
        for (View clickable : clickableViews) {
            clickable.setOnClickListener(v -> {
                if (adListener != null) {
                    adListener.onAdClicked(this);
                }
            });
        }
        if (view.isAttachedToWindow()) {
            logImpression();
        } else {
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    if (v == registered) {
                        logImpression();
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
    }

    private void logImpression() {
        if (!impressionLogged && adListener != null) {
            impressionLogged = true;
            adListener.onLoggingImpression(this);
        }
    }

    public void unregisterView() {
        registered = null;
    }
}
