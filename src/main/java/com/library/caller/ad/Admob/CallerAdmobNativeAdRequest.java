/*
 * Native ad request whose successful result pairs an app-install ad with a content ad; on top of
 * the base handling it logs a Fill Success event and forwards failure codes to AdmobStatistics.
 */
package com.library.caller.ad.Admob;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.library.ad.core.AdCache;
import com.library.ad.strategy.request.admob.AdMobNativeBaseRequest;
import com.library.caller.analytics.GaSwitch;

public class CallerAdmobNativeAdRequest extends AdMobNativeBaseRequest {

    public CallerAdmobNativeAdRequest(@NonNull String adName) {
        super(adName);
    }

    @Override
    protected void requestSuccess(String adName, AdCache<Pair<NativeAppInstallAd, NativeContentAd>> cache) {
        super.requestSuccess(adName, cache);
        GaSwitch.trackEvent("NQ CallReminder Ad Data", "NQ CallReminder Ad Request Success", "Fill Success");
    }

    @Override
    protected void reportFailureCode(int errorCode) {
        // Failure codes go through the same mapping the other AdMob requests share, so labels stay
        // consistent.
        AdmobStatistics.reportError(errorCode);
    }
}
