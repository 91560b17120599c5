/*
 * Stand-in for the MoPub SDK (com.mopub.nativeads):  MoPubStaticNativeAdRenderer (the app
 * binds the ad's views itself).
 */
package com.mopub.nativeads;

public class MoPubStaticNativeAdRenderer implements MoPubAdRenderer {
    public MoPubStaticNativeAdRenderer(ViewBinder binder) {
    }
}
