/*
 * Stand-in for the MoPub SDK (com.mopub.mobileads): MoPubErrorCode.
 */
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL, WARMUP, SERVER_ERROR, INTERNAL_ERROR, CANCELLED, NO_CONNECTION, NETWORK_NO_FILL,
    NETWORK_INVALID_STATE, NETWORK_TIMEOUT, VIDEO_PLAYBACK_ERROR;

    public int getIntCode() {
        return ordinal();
    }
}
