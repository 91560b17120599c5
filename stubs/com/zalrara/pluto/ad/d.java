/*
 * Stand-in for the Kika ad agent (com.zalrara.pluto.ad.d, names as the app calls them): init,
 * load, view registration and release. A load fills only with the ad a test or a try handed to
 * StubAds.KIKA, else answers no-fill (1001) through the listener's onFailure, on the main thread.
 */
package com.zalrara.pluto.ad;

import android.content.Context;
import android.view.View;

import com.xinmei.adsdk.nativeads.a_2;
import com.xinmei.adsdk.nativeads.b;
import com.xinmei.adsdk.nativeads.c;

import stubs.ads.StubAds;

public class d {
    public static final int NO_FILL = 1001;

    /** Initialises the SDK; the stand-in needs nothing. */
    public static void a(Context context) {
    }

    /** Loads one ad for the request. */
    public static void a(a_2.a request, c.d listener) {
        StubAds.request(StubAds.KIKA, ad -> listener.onSuccess(new b(request.oid, ad)),
                () -> listener.onFailure(request.oid, NO_FILL));
    }

    /** Registers view for the ad's clicks, which reach listener. */
    public static void a(b ad, View view, c.b listener) {
        view.setOnClickListener(v -> {
            listener.onAdClicked(ad.oid);
            listener.onAdOpened(ad.oid);
        });
    }

    /** Releases the ad; the stand-in keeps nothing for it. */
    public static void a(b ad) {
    }
}
