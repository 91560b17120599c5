/*
 * Stand-in for the TorneRel ads core API (com.tornerel.ads.core.api): TorneRelAdLoader, the app's
 * calls to load, check and show interstitial and native ads by ad unit id. The adapter of the
 * configured network does the work (see com.tornerel.ads.core.custom.Mediation).
 */
package com.tornerel.ads.core.api;

import android.content.Context;
import android.view.ViewGroup;

import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.listener.AdListener;
import com.tornerel.ads.core.custom.Mediation;

public class TorneRelAdLoader {
    public static void loadInterstitial(Context context, String adUnitId) {
        Mediation.loadInterstitial(context, adUnitId, null);
    }

    public static boolean isInterstitialReady(String adUnitId) {
        return Mediation.isInterstitialReady(adUnitId);
    }

    public static void showInterstitial(String adUnitId) {
        Mediation.showInterstitial(adUnitId, null);
    }

    public static void showInterstitial(String adUnitId, AdListener listener) {
        Mediation.showInterstitial(adUnitId, listener);
    }

    public static void loadNativeAd(Context context, String adUnitId, NativeAdLayout layout) {
        Mediation.loadNative(context, adUnitId, layout, null);
    }

    public static void loadNativeAd(Context context, String adUnitId, NativeAdLayout layout, AdListener listener) {
        Mediation.loadNative(context, adUnitId, layout, listener);
    }

    public static boolean isNativeAdReady(String adUnitId) {
        return Mediation.isNativeReady(adUnitId);
    }

    public static void showNativeAd(String adUnitId, ViewGroup container) {
        Mediation.showNative(adUnitId, container, null);
    }

    public static void showNativeAd(String adUnitId, ViewGroup container, AdListener listener) {
        Mediation.showNative(adUnitId, container, listener);
    }
}
