package com.library.ad.strategy.request.admob;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.library.ad.AppContextProvider;
import com.library.ad.core.AdRequest2;
import com.library.ad.core.RequestState;

/**
 * AdMob interstitial request.
 */
public class AdMobInterstitialAdBaseRequest extends AdRequest2<InterstitialAd> {

    public AdMobInterstitialAdBaseRequest(@NonNull String unitId) {
        super("AM", unitId);
    }

    @Override
    protected boolean performLoad(int loadNum) {
        // Final so the listener hands over this exact ad.
        final InterstitialAd interstitialAd = new InterstitialAd(AppContextProvider.getContext());
        interstitialAd.setAdUnitId(getUnitId());
        // The listener is set before loadAd, so no load answer is missed.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                requestSuccess(RequestState.NETWORK_SUCCESS, getAdResult(), createResource(interstitialAd));
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                requestFailure(RequestState.NETWORK_FAILURE, errorCode);
                reportFailureCode(errorCode);
            }
        });
        interstitialAd.loadAd(AdMobSupport.buildRequest(mTestDeviceIds));
        // True means the load started; the answer comes through the listener.
        return true;
    }

    /**
     * A subclass may override how the failure is reported.
     */
    protected void reportFailureCode(int errorCode) {
        AdMobSupport.reportError(getAdInfo(), errorCode);
    }
}
