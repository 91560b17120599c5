/*
 * Stand-in for the TorneRel ads core API (com.tornerel.ads.core.api):  listener.AdListener, what the
 * app and the mediation adapters are told of an ad.
 */
package com.tornerel.ads.core.api.listener;

public interface AdListener {
    void onAdLoaded();

    void onAdFailedToLoad(AdError adError);

    void onAdShown();

    void onAdClicked();

    void onAdClosed();
}
