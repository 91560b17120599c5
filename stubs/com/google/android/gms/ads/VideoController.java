/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads):  VideoController. Handed ads carry
 * no video.
 */
package com.google.android.gms.ads;

public final class VideoController {
    public boolean hasVideoContent() {
        return false;
    }

    public float getAspectRatio() {
        return 0f;
    }
}
