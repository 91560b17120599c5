/*
 * Stand-in for the Kika ad SDK (com.zalrara.pluto.ad): FbAdCache, the Facebook ads the SDK shows as
 * interstitials in FbNativeInterActivity, and their listeners, by ad key (oid).
 */
package com.zalrara.pluto.ad;

import com.facebook.ads.NativeAd;
import com.xinmei.adsdk.nativeads.c;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FbAdCache {
    // Synchronized hash maps: the activity looks up a missing key (null) without failing.
    public static final Map<String, NativeAd> adMap = Collections.synchronizedMap(new HashMap<>());
    public static final Map<String, c.d> listenerMap = Collections.synchronizedMap(new HashMap<>());
}
