/*
 * Stand-in for the InMobi SDK (com.inmobi.ads):  InMobiBanner. A load fills only with
 * the ad handed to StubAds.INMOBI (shown as its title and call to action), else fails with
 * NO_FILL; a tap reaches the listener as a click.
 */
package com.inmobi.ads;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.inmobi.ads.listeners.BannerAdEventListener;

import java.util.HashMap;

import stubs.ads.StubAds;

public class InMobiBanner extends FrameLayout {
    public enum AnimationType {
        ANIMATION_OFF, ROTATE_HORIZONTAL_AXIS, ANIMATION_ALPHA, ROTATE_VERTICAL_AXIS
    }

    private BannerAdEventListener listener;

    public InMobiBanner(Context context, long placementId) {
        super(context);
    }

    public void setListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    /**
     * Ignored here, so the banner never reloads by itself; InMobi refreshes at this interval.
     */
    public void setRefreshInterval(int seconds) {
    }

    public void setEnableAutoRefresh(boolean enabled) {
    }

    public void setAnimationType(AnimationType animationType) {
    }

    public void load() {
        StubAds.request(StubAds.INMOBI, ad -> {
            removeAllViews();
            TextView view = new TextView(getContext());
            view.setText(ad.title + "  " + ad.callToAction);
            view.setBackground(ad.image());
            view.setOnClickListener(v -> listener.onAdClicked(this, new HashMap<>()));
            addView(view);
            listener.onAdLoadSucceeded(this);
        }, () -> listener.onAdLoadFailed(this, new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.NO_FILL)));
    }
}
