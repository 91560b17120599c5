/*
 * Stand-in for the InMobi SDK (com.inmobi.ads):  InMobiNative. A load fills only with
 * the ad handed to StubAds.INMOBI, else fails with NO_FILL. The primary view shows the ad's
 * placeholder image; the impression is reported when it is attached, a reported click as a click.
 */
package com.inmobi.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.inmobi.ads.listeners.NativeAdEventListener;
import com.inmobi.ads.listeners.VideoEventListener;

import stubs.ads.StubAds;

public class InMobiNative {
    private final NativeAdEventListener listener;
    private StubAds.Ad loaded;

    public InMobiNative(Context context, long placementId, NativeAdEventListener listener) {
        this.listener = listener;
    }

    public void setVideoEventListener(VideoEventListener listener) {
    }

    public void load() {
        StubAds.request(StubAds.INMOBI, ad -> {
            loaded = ad;
            listener.onAdLoadSucceeded(this);
        }, () -> listener.onAdLoadFailed(this, new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.NO_FILL)));
    }

    public boolean isReady() {
        return loaded != null;
    }

    public void destroy() {
        loaded = null;
    }

    public String getAdTitle() {
        return loaded.title;
    }

    public String getAdDescription() {
        return loaded.body;
    }

    public String getAdCtaText() {
        return loaded.callToAction;
    }

    public String getAdIconUrl() {
        return loaded.imageUri().toString();
    }

    /** Handed ads carry no rating. */
    public float getAdRating() {
        return 0;
    }

    /**
     * Width, convertView and parent are ignored here and each call makes a new view; InMobi sizes
     * it to the width.
     */
    public View getPrimaryViewOfWidth(Context context, View convertView, ViewGroup parent, int width) {
        ImageView view = new ImageView(context);
        view.setImageDrawable(loaded.image());
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                listener.onAdImpressed(InMobiNative.this);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }

    public void reportAdClickAndOpenLandingPage() {
        listener.onAdClicked(this);
        listener.onUserWillLeaveApplication(this);
    }
}
