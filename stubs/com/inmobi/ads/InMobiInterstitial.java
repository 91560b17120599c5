/*
 * Stand-in for the InMobi SDK (com.inmobi.ads):  InMobiInterstitial. A load fills
 * only with the ad handed to StubAds.INMOBI, else fails with NO_FILL. show() displays the loaded
 * ad and the user dismisses it at once.
 */
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inmobi.ads.listeners.InterstitialAdEventListener;

import stubs.ads.StubAds;

public class InMobiInterstitial {
    private final InterstitialAdEventListener listener;
    private StubAds.Ad loaded;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
        this.listener = listener;
    }

    public void load() {
        StubAds.request(StubAds.INMOBI, ad -> {
            loaded = ad;
            listener.onAdReceived(this);
            listener.onAdLoadSucceeded(this);
        }, () -> listener.onAdLoadFailed(this, new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.NO_FILL)));
    }

    public boolean isReady() {
        return loaded != null;
    }

    public void show() {
        if (loaded == null) {
            return;
        }
        loaded = null;
        listener.onAdWillDisplay(this);
        listener.onAdDisplayed(this);
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdDismissed(this));
    }
}
