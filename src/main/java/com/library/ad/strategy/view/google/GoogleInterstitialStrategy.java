/*
 * Shows a Google interstitial: the ad's current listener is wrapped so its events also feed this
 * strategy's callbacks, then show is called and true is returned without waiting for the ad to
 * appear.
 */
package com.library.ad.strategy.view.google;

import com.google.android.gms.ads.InterstitialAd;
import com.library.ad.core.BaseAdResult;
import com.library.ad.strategy.base.InterstitialStrategy;

public class GoogleInterstitialStrategy extends InterstitialStrategy<InterstitialAd> {

    private InterstitialAd interstitialAd;

    public GoogleInterstitialStrategy(BaseAdResult adResult) {
        super(adResult);
    }

    @Override
    protected boolean showAd(InterstitialAd adResource) {
        this.interstitialAd = adResource;
        interstitialAd.setAdListener(new AdListenerWrapper(this, interstitialAd.getAdListener(), adInfo, eventListener));
        interstitialAd.show();
        return true;
    }
}
