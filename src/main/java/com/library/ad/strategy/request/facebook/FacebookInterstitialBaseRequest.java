package com.library.ad.strategy.request.facebook;

import androidx.annotation.NonNull;

import com.facebook.ads.InterstitialAd;
import com.library.ad.AppContextProvider;

/**
 * Facebook interstitial request.
 */
public class FacebookInterstitialBaseRequest extends FacebookBaseRequest<InterstitialAd> {

    public FacebookInterstitialBaseRequest(@NonNull String unitId) {
        super(unitId);
    }

    @Override
    protected boolean performLoad(int loadNum) {
        InterstitialAd interstitialAd = new InterstitialAd(AppContextProvider.getContext(), getUnitId());
        // The listener is set before loadAd, so the load answer is not missed; success hands over
        // this interstitial.
        interstitialAd.setAdListener(loadListener(interstitialAd));
        interstitialAd.loadAd();
        // True means the load started.
        return true;
    }
}
