/*
 * Facebook banner request that adds analytics to the base class: a Fill Success event per
 * successful load, and each AdError passed to FacebookStatistics after the base error handling.
 */
package com.library.caller.ad.fb;

import androidx.annotation.NonNull;

import com.facebook.ads.AdError;
import com.library.ad.core.AdCache;
import com.library.ad.strategy.request.facebook.FacebookBannerBaseRequest;
import com.library.caller.analytics.GaSwitch;

public class CallerFacebookBannerRequest extends FacebookBannerBaseRequest {
    public CallerFacebookBannerRequest(@NonNull String adName) {
        super(adName);
    }

    @Override
    protected void requestSuccess(String adName, AdCache cache) {
        super.requestSuccess(adName, cache);
        GaSwitch.trackEvent("NQ CallReminder Ad Data", "NQ CallReminder Ad Request Success", "Fill Success");
    }

    @Override
    protected void reportError(AdError adError) {
        // The super call keeps the base error handling; the analytics event is added after it.
        super.reportError(adError);
        FacebookStatistics.reportError(adError);
    }
}
