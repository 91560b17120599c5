/*
 * Banner ad request that keeps the base class's loading and adds analytics: a fill event on
 * success and labelled failure events through AdmobStatistics.
 */
package com.library.caller.ad.Admob;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdView;
import com.library.ad.core.AdCache;
import com.library.ad.strategy.request.admob.AdMobBannerBaseRequest;
import com.library.caller.analytics.GaSwitch;

public class CallerAdmobBannerRequest extends AdMobBannerBaseRequest {

    public CallerAdmobBannerRequest(@NonNull String adName) {
        super(adName);
    }

    @Override
    protected void requestSuccess(String adName, AdCache<AdView> cache) {
        super.requestSuccess(adName, cache);
        // Unlike the other request classes here, the fill event is sent only when the ad name is
        // exactly network_success.
        if ("network_success".equals(adName)) {
            GaSwitch.trackEvent("NQ CallReminder Ad Data", "NQ CallReminder Ad Request Success", "Fill Success");
        }
    }

    @Override
    protected void statisticsRequestFailed(int errorCode) {
        AdmobStatistics.reportError(errorCode);
    }
}
