/*
 * Stand-in for the InMobi SDK (com.inmobi.ads.listeners): VideoEventListener (handed ads have no
 * video, so none is called).
 */
package com.inmobi.ads.listeners;

import com.inmobi.ads.InMobiNative;

public abstract class VideoEventListener {
    public void onVideoCompleted(InMobiNative ad) {
    }

    public void onVideoSkipped(InMobiNative ad) {
    }

    public void onAudioStateChanged(InMobiNative ad, boolean muted) {
    }
}
