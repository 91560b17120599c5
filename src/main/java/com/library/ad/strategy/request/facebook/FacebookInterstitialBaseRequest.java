package com.library.ad.strategy.request.facebook;

import androidx.annotation.NonNull;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.library.ad.AppContextProvider;
import com.library.ad.core.AdRequest2;
import com.library.ad.core.RequestState;

/**
 * Facebook interstitial request.
 */
public class FacebookInterstitialBaseRequest extends AdRequest2<InterstitialAd> {

    public FacebookInterstitialBaseRequest(@NonNull String unitId) {
        super("FB", unitId);
    }

    @Override
    protected boolean performLoad(int loadNum) {
        final InterstitialAd interstitialAd = new InterstitialAd(AppContextProvider.getContext(), getUnitId());
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                requestFailure(RequestState.NETWORK_FAILURE, adError.getErrorMessage());
                reportError(adError);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                requestSuccess(RequestState.NETWORK_SUCCESS, getAdResult(), createResource(interstitialAd));
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }
        });
        interstitialAd.loadAd();
        return true;
    }

    protected void reportError(AdError adError) {
        FacebookErrors.report(getAdInfo(), adError);
    }
}
