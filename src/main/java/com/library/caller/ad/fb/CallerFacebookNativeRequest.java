/*
 * Facebook native ad request that adds analytics: a Fill Success event per successful load, and
 * each AdError sent to FacebookStatistics after the base error handling.
 */
package com.library.caller.ad.fb;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.library.ad.core.AdCache;
import com.library.ad.strategy.request.facebook.FacebookNativeAdBaseRequest;
import com.library.caller.analytics.GaSwitch;

public class CallerFacebookNativeRequest extends FacebookNativeAdBaseRequest {
    public CallerFacebookNativeRequest(String adName) {
        super(adName);
    }


    @Override
    protected void requestSuccess(String adName, AdCache<NativeAd> cache) {
        super.requestSuccess(adName, cache);
        GaSwitch.trackEvent("NQ CallReminder Ad Data", "NQ CallReminder Ad Request Success", "Fill Success");
    }

    @Override
    protected void reportError(AdError adError) {
        // The super call keeps the base error handling; the event follows it.
        super.reportError(adError);
        FacebookStatistics.reportError(adError);
    }
}
