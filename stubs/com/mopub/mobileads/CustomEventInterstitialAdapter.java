/*
 * Stand-in for the MoPub SDK (com.mopub.mobileads): CustomEventInterstitialAdapter, the adapter
 * of one filled interstitial. Showing it reports shown and, as the user closes it at once,
 * dismissed. Its context is where the ad would show; the stand-in draws nothing.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mopub.common.AdReport;

import java.util.Map;

public class CustomEventInterstitialAdapter {
    private final MoPubInterstitial interstitial;
    private Context context;

    /**
     * Ignores className here; MoPub instantiates the named custom event class.
     */
    public CustomEventInterstitialAdapter(MoPubInterstitial moPubInterstitial, String className,
            Map<String, String> serverExtras, long broadcastIdentifier, AdReport adReport) {
        interstitial = moPubInterstitial;
    }

    void showInterstitial(MoPubInterstitial.InterstitialAdListener listener) {
        if (listener == null) {
            return;
        }
        listener.onInterstitialShown(interstitial);
        new Handler(Looper.getMainLooper()).post(() -> listener.onInterstitialDismissed(interstitial));
    }
}
