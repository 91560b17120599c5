/*
 * Stand-in for the DU ad SDK (com.duapps.ad): the app-wide hooks set through
 * DuNativeAd.registerGlobalListener. The SDK tells them when an ad of a place that an AdMob or
 * Facebook ad fills loads, shows or is clicked; an answer of true means the app handled it.
 */
package com.duapps.ad;

import android.view.View;

public interface DuAdGlobalListener {

    boolean onAdmobLoaded(int pid, DuNativeAd ad);

    boolean onAdmobShow(int pid, View adView, DuNativeAd ad, String unitId, int adType);

    void onAdmobClick(int pid, DuNativeAd ad, String unitId, int adType);

    boolean onFbAdShow(int pid, View adView, DuNativeAd ad, String unitId);

    /** Handles nothing. */
    class Adapter implements DuAdGlobalListener {
        @Override
        public boolean onAdmobLoaded(int pid, DuNativeAd ad) {
            return false;
        }

        @Override
        public boolean onAdmobShow(int pid, View adView, DuNativeAd ad, String unitId, int adType) {
            return false;
        }

        @Override
        public void onAdmobClick(int pid, DuNativeAd ad, String unitId, int adType) {
        }

        @Override
        public boolean onFbAdShow(int pid, View adView, DuNativeAd ad, String unitId) {
            return false;
        }
    }
}
