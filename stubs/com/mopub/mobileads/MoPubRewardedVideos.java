/*
 * Stand-in for the MoPub SDK (com.mopub.mobileads): MoPubRewardedVideos, with one listener for
 * all ad units. A load fills only with the ad handed to StubAds.MOPUB, else fails with NO_FILL.
 * A shown video plays to its end at once: started, completed with a reward (label "", amount 0:
 * handed ads name none), closed.
 */
package com.mopub.mobileads;

import android.os.Handler;
import android.os.Looper;

import com.mopub.common.MoPubReward;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import stubs.ads.StubAds;

public class MoPubRewardedVideos {
    private static MoPubRewardedVideoListener listener;
    private static final Set<String> loaded = new HashSet<>();

    public static void setRewardedVideoListener(MoPubRewardedVideoListener rewardedVideoListener) {
        listener = rewardedVideoListener;
    }

    public static void loadRewardedVideo(String adUnitId) {
        StubAds.request(StubAds.MOPUB, ad -> {
            loaded.add(adUnitId);
            if (listener != null) {
                listener.onRewardedVideoLoadSuccess(adUnitId);
            }
        }, () -> {
            if (listener != null) {
                listener.onRewardedVideoLoadFailure(adUnitId, MoPubErrorCode.NO_FILL);
            }
        });
    }

    public static boolean hasRewardedVideo(String adUnitId) {
        return loaded.contains(adUnitId);
    }

    public static void showRewardedVideo(String adUnitId) {
        if (!loaded.remove(adUnitId) || listener == null) {
            return;
        }
        MoPubRewardedVideoListener shown = listener;
        shown.onRewardedVideoStarted(adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            shown.onRewardedVideoCompleted(Collections.singleton(adUnitId), new MoPubReward(true, "", 0));
            shown.onRewardedVideoClosed(adUnitId);
        });
    }
}
