/*
 * Stand-in for the Kika ad SDK (com.zalrara.pluto.ad): FbAdCache, the Facebook ads the SDK shows as
 * interstitials in FbNativeInterActivity, and their listeners, by ad key (oid).
 */
package com.zalrara.pluto.ad;

import com.facebook.ads.NativeAd;
import com.xinmei.adsdk.nativeads.c;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FbAdCache {
    public static final Map<String, NativeAd> adMap = new ConcurrentHashMap<>();
    public static final Map<String, c.d> listenerMap = new ConcurrentHashMap<>();
}
