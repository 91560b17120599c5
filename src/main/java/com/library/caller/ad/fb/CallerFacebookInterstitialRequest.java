/*
 * Facebook interstitial request that adds analytics to the base class: a Fill Success event per
 * successful load, and each AdError labelled by FacebookStatistics once the base error handling
 * has run.
 */
package com.library.caller.ad.fb;

import androidx.annotation.NonNull;

import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.library.ad.core.AdCache;
import com.library.ad.strategy.request.facebook.FacebookInterstitialBaseRequest;
import com.library.caller.analytics.GaSwitch;

public class CallerFacebookInterstitialRequest extends FacebookInterstitialBaseRequest {
    public CallerFacebookInterstitialRequest(@NonNull String adName) {
        super(adName);
    }

    @Override
    protected void requestSuccess(String adName, AdCache<InterstitialAd> cache) {
        super.requestSuccess(adName, cache);
        GaSwitch.trackEvent("NQ CallReminder Ad Data", "NQ CallReminder Ad Request Success", "Fill Success");
    }

    @Override
    protected void reportError(AdError adError) {
        // The base error handling runs first; the analytics event is only added afterwards.
        super.reportError(adError);
        FacebookStatistics.reportError(adError);
    }
}
