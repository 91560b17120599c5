/*
 * Stand-in for the TorneRel ads core API (com.tornerel.ads.core.api):  listener.FeedAdListener, what a
 * feed list adapter reports, each event with its feed where known. All do nothing by default.
 */
package com.tornerel.ads.core.api.listener;

import com.tornerel.ads.core.api.ad.feedlist.Feed;

public abstract class FeedAdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(AdError adError) {
    }

    public void onAdShown(Feed<?> feed) {
    }

    public void onAdClicked(Feed<?> feed) {
    }

    public void onAdClosed(Feed<?> feed) {
    }
}
