/*
 * Forwards Facebook ad callbacks to the listener that was on the ad before, but sends clicks and
 * impressions to the library's action listener instead whenever one was supplied. Errors and load
 * callbacks go only to the delegate, and only if it is non-null. Each click also reports event 302
 * with a running count, and each impression calls the owning strategy's recordImpression.
 */
package com.library.ad.strategy.facebook;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.library.ad.core.AdActionListener;
import com.library.ad.core.AdInfo;
import com.library.ad.event.AdEvent;
import com.library.ad.event.AdEventBus;
import com.library.ad.strategy.base.AdStrategy;

class AdListenerWrapper implements AdListener {
    /**
     * Click count for this wrapper only; a new wrapper starts again from zero.
     */
    private int clickCount;
    private final AdListener delegate;
    private final AdStrategy strategy;

    private AdInfo adInfo;
    private AdActionListener clickListener;

    public AdListenerWrapper(AdStrategy strategy, AdListener delegate, AdInfo adInfo, AdActionListener listener) {
        this.strategy = strategy;
        this.delegate = delegate;
        this.adInfo = adInfo;
        this.clickListener = listener;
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
        if (clickListener != null) {
            clickListener.onClick(adInfo, 0);
        } else {
            if (delegate != null) {
                delegate.onAdClicked(ad);
            }
        }

        if (adInfo != null) {
            // Pre-increment, so the first click reports "1" and the third reports "3".
            AdEventBus.report(new AdEvent(adInfo, 302, String.valueOf(++clickCount)));
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        if (clickListener != null) {
            clickListener.onShow(adInfo, 0);
        } else {
            if (delegate != null) {
                delegate.onLoggingImpression(ad);
            }
        }

        // Runs whichever listener took the impression, even if neither was set.
        strategy.recordImpression();
    }
}
