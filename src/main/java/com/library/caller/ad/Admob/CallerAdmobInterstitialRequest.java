/*
 * Interstitial ad request that runs the base loading first, then records analytics: a Fill Success
 * event on every successful load and a labelled failure event via AdmobStatistics.
 */
package com.library.caller.ad.Admob;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.InterstitialAd;
import com.library.ad.core.AdCache;
import com.library.ad.strategy.request.admob.AdMobInterstitialAdBaseRequest;
import com.library.caller.analytics.GaSwitch;

public class CallerAdmobInterstitialRequest extends AdMobInterstitialAdBaseRequest {

    private AdMobInterstitialAdBaseRequest baseRequest = null;

    public CallerAdmobInterstitialRequest(@NonNull String adName) {
        super(adName);
    }

    @Override
    protected void requestSuccess(String adName, AdCache<InterstitialAd> cache) {
        // Calling the base first keeps its success handling intact; the event is only added on
        // top.
        super.requestSuccess(adName, cache);
        GaSwitch.trackEvent("NQ CallReminder Ad Data", "NQ CallReminder Ad Request Success", "Fill Success");
    }

    @Override
    protected void reportFailureCode(int errorCode) {
        AdmobStatistics.reportError(errorCode);
    }
}
