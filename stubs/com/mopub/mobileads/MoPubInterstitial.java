/*
 * Stand-in for the MoPub SDK (com.mopub.mobileads): MoPubInterstitial. Its MoPubInterstitialView
 * loads: a load fills only with the ad handed to StubAds.MOPUB, whose adapter
 * CustomEventInterstitialAdapterFactory makes, else fails with NO_FILL. show() shows the loaded
 * ad (shown reaches the listener) and the user closes it at once (dismissed).
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.content.Context;

import com.mopub.mobileads.factories.CustomEventInterstitialAdapterFactory;

import java.util.Collections;

import stubs.ads.StubAds;

public class MoPubInterstitial {
    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    private MoPubInterstitialView interstitialView;
    private InterstitialAdListener listener;
    private CustomEventInterstitialAdapter adapter;

    public MoPubInterstitial(Activity activity, String adUnitId) {
        interstitialView = new MoPubInterstitialView(activity);
        interstitialView.setAdUnitId(adUnitId);
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        interstitialView.loadAd();
    }

    public boolean show() {
        if (adapter == null) {
            return false;
        }
        adapter.showInterstitial(listener);
        adapter = null;
        return true;
    }

    public void destroy() {
        adapter = null;
    }

    /** The view that loads the interstitial for its ad unit. */
    public class MoPubInterstitialView extends MoPubView {
        public MoPubInterstitialView(Context context) {
            super(context);
        }

        /**
         * Without a listener this stub throws when the load ends; MoPub skips the callback.
         */
        @Override
        public void loadAd() {
            MoPubInterstitial interstitial = MoPubInterstitial.this;
            StubAds.request(StubAds.MOPUB, ad -> {
                adapter = CustomEventInterstitialAdapterFactory.create(interstitial, StubAds.MOPUB,
                        Collections.emptyMap(), 0, null);
                listener.onInterstitialLoaded(interstitial);
            }, () -> listener.onInterstitialFailed(interstitial, MoPubErrorCode.NO_FILL));
        }
    }
}
