/*
 * Stand-in for the MoPub SDK (com.mopub.nativeads):  MoPubVideoNativeAdRenderer (the app
 * binds the ad's views itself).
 */
package com.mopub.nativeads;

public class MoPubVideoNativeAdRenderer implements MoPubAdRenderer {
    public MoPubVideoNativeAdRenderer(MediaViewBinder binder) {
    }
}
