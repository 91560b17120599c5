package com.library.ad.strategy.view.google;

import android.os.SystemClock;

import com.google.android.gms.ads.AdListener;
import com.library.ad.event.AdEvent;
import com.library.ad.event.AdEventBus;
import com.library.ad.core.AdActionListener;
import com.library.ad.core.AdInfo;
import com.library.ad.log.AdUtils;
import com.library.ad.log.PrefsHelper;
import com.library.ad.strategy.base.AdStrategy;

/**
 * Wraps a Google Mobile Ads listener so SDK events reach both the strategy's action callback and
 * the listener that was set before. The ad type decides the meaning: for type 3, leaving the app
 * counts as a click, opening as a show and closing as a close; for type 2, opening counts as a
 * click. Clicks are counted per wrapper and posted as event 302.
 */
class AdListenerWrapper extends AdListener {

    private final AdListener listener;
    private final AdStrategy strategy;
    private AdInfo adInfo;
    private AdActionListener callback;
    private int clickCount;

    AdListenerWrapper(AdStrategy strategy, AdListener listener, AdInfo adInfo, AdActionListener callback) {
        this.strategy = strategy;
        this.listener = listener;
        this.adInfo = adInfo;
        this.callback = callback;
    }

    @Override
    public void onAdLoaded() {
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        if (listener != null) {
            listener.onAdFailedToLoad(errorCode);
        }
    }

    @Override
    public void onAdLeftApplication() {
        AdUtils.logInfo("onAdLeftApplication");
        if (callback != null) {
            // When a callback is set the inner listener is not told, and only type 3 is reported.
            if (adInfo.getAdType() == 3) { // Interstitial点击回调
                callback.onClick(adInfo, 0);
                clickCount++;
                AdEventBus.post(new AdEvent(adInfo, 302, String.valueOf(clickCount)));
            }
        } else if (listener != null) {
            listener.onAdLeftApplication();
        }
    }

    @Override
    public void onAdOpened() {
        AdUtils.logInfo("onAdOpened");
        if (adInfo != null) {
            if (adInfo.getAdType() == 3) { // Interstitial展示回调
                PrefsHelper.getDefault().putLong("key_place_frequency_" + adInfo.getPlaceId(), SystemClock.elapsedRealtime());
                if (callback != null) {
                    callback.onShow(adInfo, 0);
                }
                // The strategy's recordImpression posts the show-count event, so the strategy must
                // have bound its cache first.
                strategy.recordImpression();
            } else if (adInfo.getAdType() == 2 && callback != null) { // Banner点击回调
                callback.onClick(adInfo, 0);
                // The count starts at 0 for each wrapper, so the first click posts "1".
                clickCount++;
                AdEventBus.post(new AdEvent(adInfo, 302, String.valueOf(clickCount)));
            }
        }

        // Unlike the other callbacks, opening is always passed on to the inner listener.
        if (listener != null) {
            listener.onAdOpened();
        }
    }

    @Override
    public void onAdClosed() {
        if (callback != null) {
            if (adInfo.getAdType() == 3) { // Interstitial
                callback.onClose(adInfo, 0);
            }
        } else if (listener != null) {
            listener.onAdClosed();
        }
    }
}
