package com.library.ad.strategy.request.facebook;

import androidx.annotation.NonNull;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;
import com.library.ad.AppContextProvider;
import com.library.ad.core.AdRequest2;
import com.library.ad.core.RequestState;

/**
 * Facebook banner request.
 */
public class FacebookBannerBaseRequest extends AdRequest2<AdView> {

    public FacebookBannerBaseRequest(@NonNull String unitId) {
        super("FB", unitId);
    }

    @Override
    protected boolean performLoad(int loadNum) {
        final AdView adView = new AdView(AppContextProvider.getContext(), getUnitId());
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                requestFailure(RequestState.NETWORK_FAILURE, adError.getErrorMessage());
                reportError(adError);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                requestSuccess(RequestState.NETWORK_SUCCESS, getAdResult(), createResource(adView));
            }

            @Override
            public void onAdClicked(Ad ad) {
            }
        });
        adView.loadAd();
        return true;
    }

    protected void reportError(AdError adError) {
        FacebookErrors.report(getAdInfo(), adError);
    }
}
