/*
 * Stand-in for the xinmei/Kika ad SDK (com.xinmei.adsdk.nativeads, names as the app calls them):
 * the listeners of a load (d) and of clicks on a registered view (b).
 */
package com.xinmei.adsdk.nativeads;

public class c {
    /** Load result: onFailure with an error code (1001 no fill), or onSuccess with the ad. */
    public interface d {
        void onFailure(String oid, int errorCode);

        void onSuccess(com.xinmei.adsdk.nativeads.b ad);
    }

    /** Clicks on a registered ad view. */
    public interface b {
        void onAdClicked(String oid);

        void onAdOpened(String oid);
    }
}
