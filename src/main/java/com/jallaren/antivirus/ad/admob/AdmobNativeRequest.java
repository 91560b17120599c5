/*
 * Loads an AdMob unified native ad for a unit id and reports load failures for some placements to
 * analytics. performLoad builds a request that lists test devices, registers this object as the
 * unified-native callback and the inherited listener as the ad listener, and starts the load.
 * statisticsRequestFailed records a tracked event first, then defers to the base.
 */
package com.jallaren.antivirus.ad.admob;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.library.ad.AppContextProvider;
import com.library.ad.strategy.request.admob.AdMobUnifiedNativeBaseRequest;
import com.jallaren.antivirus.analytics.EventTracker;

public class AdmobNativeRequest extends AdMobUnifiedNativeBaseRequest {

    public AdmobNativeRequest(@NonNull String unitId) {
        super(unitId);
    }

    @Override
    protected void statisticsRequestFailed(int code) {
        // Placement ids 41 and 42 share one event label, and 40 gets another; any other or missing
        // placement records nothing here.
        if (getAdInfo() != null && getAdInfo().getPlaceId() != null) {
            switch (getAdInfo().getPlaceId()) {
                case "42":
                case "41":
                    EventTracker.trackEvent("Ad Impressions Error",
                            "RTP Baike Admob Error", "" + code, null);
                    break;
                case "40":
                    EventTracker.trackEvent("Ad Impressions Error",
                            "More Page  Admob Error", "" + code, null);
                    break;
                default:
                    break;
            }
        }
        // The base handler runs for every failure, whether or not an event was tracked above.
        super.statisticsRequestFailed(code);
    }

    @SuppressWarnings("SpellCheckingInspection")
    @Override
    protected boolean performLoad(int currentCallAdIndex) {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("DF55EF311924B2F07629E0953A0B62D4")
                .addTestDevice("EFC52891534382FA88999D87520190CE")
                .addTestDevice("4AC35C0337CCC5E778B96C7EC033169D")
                .build();

        AdLoader.Builder build = new AdLoader.Builder(AppContextProvider.getAppContext(), getUnitId());
        build.forUnifiedNativeAd(this);

        AdLoader adLoader = build
                .withAdListener(mAdListener)
                .build();
        adLoader.loadAd(adRequest);
        // Returns true once the load is dispatched; the outcome arrives later through the
        // callbacks registered above.
        return true;
    }
}
