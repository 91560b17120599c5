package com.library.ad.manager;

import android.view.View;

import com.duapps.ad.AdError;
import com.duapps.ad.entity.strategy.NativeAd;

/**
 * Listeners of the DU SDK's places, registered through AdManager.registerAdListener.
 */
public class AdEventListeners {

    /**
     * The events of one DU place: its Facebook requests, errors, and the shows and clicks of its
     * DU and Facebook ads. Every event is ignored unless overridden.
     */
    public abstract static class AdEventListener {
        /**
         * A subclass overrides only the events it needs.
         */
        public void onFbAdRequest(String unitId) {
        }

        public void onAdError(AdError adError) {
        }

        public void onFbAdClick(NativeAd ad, String unitId) {
        }

        public void onDuAdClick(NativeAd ad) {
        }

        /**
         * Show events carry the view the ad was bound to along with the ad.
         */
        public void onDuAdShow(View adView, NativeAd ad) {
        }

        /**
         * Facebook shows and clicks also name the unit that filled the place.
         */
        public void onFbAdShow(View adView, NativeAd ad, String unitId) {
        }
    }
}
