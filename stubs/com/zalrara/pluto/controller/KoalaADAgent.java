/*
 * Stand-in for the Kika ad agent (com.zalrara.pluto.controller.KoalaADAgent, the public name of
 * com.zalrara.pluto.ad.d): a load fills only with the ads a test or a try handed to
 * StubAds.KIKA, else answers no-fill (1001) through the listener's onFailure, on the main thread.
 */
package com.zalrara.pluto.controller;

import android.os.Handler;
import android.os.Looper;

import com.xinmei.adsdk.nativeads.ADFactory;
import com.xinmei.adsdk.nativeads.NativeAd;
import com.xinmei.adsdk.nativeads.NativeAdListener;
import com.zalrara.pluto.ad.d;

import java.util.ArrayList;
import java.util.List;

import stubs.ads.StubAds;

public class KoalaADAgent {
    public static void loadAd(ADFactory.ADRequestSetting setting, NativeAdListener.RequestAdListener listener) {
        StubAds.request(StubAds.KIKA, ad -> listener.onSuccess(new NativeAd(setting.oid, ad)),
                () -> listener.onFailure("no fill", d.NO_FILL));
    }

    /** Loads up to the setting's length of ads. */
    public static void loadAdList(ADFactory.ADRequestSetting setting, NativeAdListener.RequestAdListListener listener) {
        List<NativeAd> ads = new ArrayList<>();
        for (StubAds.Ad ad; ads.size() < setting.length && (ad = StubAds.take(StubAds.KIKA)) != null; ) {
            ads.add(new NativeAd(setting.oid, ad));
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ads.isEmpty()) {
                listener.onFailure("no fill", d.NO_FILL);
            } else {
                listener.onSuccess(ads);
            }
        });
    }
}
