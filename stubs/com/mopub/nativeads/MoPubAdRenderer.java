/*
 * Stand-in for the MoPub SDK (com.mopub.nativeads):  MoPubAdRenderer, what renders a kind
 * of native ad.
 */
package com.mopub.nativeads;

public interface MoPubAdRenderer {
}
