/*
 * Stand-in for the MoPub SDK (com.mopub.nativeads):  BaseNativeAd, the base of the static
 * and video native ads.
 */
package com.mopub.nativeads;

public abstract class BaseNativeAd {
}
