/*
 * Listens for ad events from the TorneRel ads library but does nothing with any of them, since
 * every callback body is empty.
 */
package com.jallaren.antivirus.ad.TorneRelAd;

import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.listener.AdListener;

public class TaurusAdListener implements AdListener{

    @Override
    public void onAdLoaded() {

    }

    @Override
    public void onAdFailedToLoad(AdError adError) {

    }

    @Override
    public void onAdShown() {

    }

    @Override
    public void onAdClicked() {

    }

    @Override
    public void onAdClosed() {

    }
}
