/*
 * Stand-in for the Kika ad SDK (com.zalrara.pluto.callback): AdCallbacks, which tells a load
 * listener about its ad.
 */
package com.zalrara.pluto.callback;

import com.xinmei.adsdk.nativeads.c;

public class AdCallbacks {
    /** The code onFailed reports: the ad of the key is gone. */
    public static final int AD_GONE = 0;

    public static void onFailed(c.d listener, String oid) {
        listener.onFailure(oid, AD_GONE);
    }
}
