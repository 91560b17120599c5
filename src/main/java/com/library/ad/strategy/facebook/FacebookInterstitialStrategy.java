/*
 * Shows a Facebook interstitial after replacing its listener with an inner wrapper that still
 * forwards to the listener it had before. The wrapper reads the strategy's adInfo and
 * eventListener when each callback fires. Display, click and dismiss go to eventListener when
 * adInfo and eventListener are both non-null, and to the delegate otherwise. Errors, loads and
 * impression logging go only to the delegate. recordImpression runs on display, and each click
 * reports event 302 with a running count.
 */
package com.library.ad.strategy.facebook;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.library.ad.core.BaseAdResult;
import com.library.ad.event.AdEvent;
import com.library.ad.event.AdEventBus;
import com.library.ad.log.DeviceInfo;
import com.library.ad.strategy.base.InterstitialStrategy;

public class FacebookInterstitialStrategy extends InterstitialStrategy<InterstitialAd> {
    private InterstitialAd interstitialAd;

    public FacebookInterstitialStrategy(BaseAdResult adResult) {
        super(adResult);
    }

    @Override
    protected boolean showAd(InterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;

        // Wrap the listener already set on the ad so its callbacks still fire
        InterstitialAdListener delegate = (InterstitialAdListener) DeviceInfo
                .getFieldValue(this.interstitialAd, InterstitialAdListener.class);

        // The listener must be set before show() so the display callback reaches the wrapper.
        this.interstitialAd.setAdListener(new InterstitialListenerWrapper(delegate));
        this.interstitialAd.show();
        return true;
    }

    /**
     * Non-static inner class, so it sees the strategy's current adInfo, eventListener and
     * recordImpression.
     */
    class InterstitialListenerWrapper implements InterstitialAdListener {
        private final InterstitialAdListener delegate;
        /**
         * Each showAd builds a new wrapper, so counting restarts at 1 for each showing.
         */
        private int clickCount;

        InterstitialListenerWrapper(InterstitialAdListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onInterstitialDisplayed(Ad ad) {
            if (adInfo != null && eventListener != null) {
                eventListener.onShow(adInfo, 0);
            } else {
                if (delegate != null) {
                    delegate.onInterstitialDisplayed(ad);
                }
            }

            // The impression is recorded here on display rather than in onLoggingImpression, and
            // it is recorded whichever listener was notified.
            recordImpression();
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            if (adInfo != null && eventListener != null) {
                eventListener.onClose(adInfo, 0);
            } else {
                if (delegate != null) {
                    delegate.onInterstitialDismissed(ad);
                }
            }
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            if (delegate != null) {
                delegate.onError(ad, adError);
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            if (delegate != null) {
                delegate.onAdLoaded(ad);
            }
        }

        @Override
        public void onAdClicked(Ad ad) {
            if (adInfo != null && eventListener != null) {
                eventListener.onClick(adInfo, 0);
            } else {
                if (delegate != null) {
                    delegate.onAdClicked(ad);
                }
            }

            if (adInfo != null) {
                // Reported even when the click went to the delegate; the first click sends "1".
                AdEventBus.report(new AdEvent(adInfo, 302, String.valueOf(++clickCount)));
            }
        }

        /**
         * Only the delegate sees this; the strategy's impression has already been counted on
         * display.
         */
        @Override
        public void onLoggingImpression(Ad ad) {
            if (delegate != null) {
                delegate.onLoggingImpression(ad);
            }
        }

    }
}
