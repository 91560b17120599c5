/*
 * Unified native ad request that keeps the base loading and adds analytics: a Fill Success event
 * after every successful load, and failure codes labelled through AdmobStatistics.
 */
package com.library.caller.ad.Admob;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.library.ad.core.AdCache;
import com.library.ad.strategy.request.admob.AdMobUnifiedNativeBaseRequest;
import com.library.caller.analytics.GaSwitch;

/**
 * AdmobUnifiedNative 广告请求
 */
public class CallerAdmobUnifiedNativeRequest extends AdMobUnifiedNativeBaseRequest {

    public CallerAdmobUnifiedNativeRequest(@NonNull String adName) {
        super(adName);
    }

    @Override
    protected void requestSuccess(String adName, AdCache<UnifiedNativeAd> cache) {
        super.requestSuccess(adName, cache);
        GaSwitch.trackEvent("NQ CallReminder Ad Data", "NQ CallReminder Ad Request Success", "Fill Success");
    }

    /**
     * This overrides statisticsRequestFailed, the hook the banner request uses, while the
     * interstitial and native requests override reportFailureCode.
     */
    @Override
    protected void statisticsRequestFailed(int errorCode) {
        AdmobStatistics.reportError(errorCode);

    }
}
