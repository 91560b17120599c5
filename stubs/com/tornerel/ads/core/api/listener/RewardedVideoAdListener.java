/*
 * Stand-in for the TorneRel ads core API (com.tornerel.ads.core.api):  listener.RewardedVideoAdListener,
 * what a rewarded video adapter reports besides the ad events.
 */
package com.tornerel.ads.core.api.listener;

import com.tornerel.ads.core.api.ad.RewardedVideoAd;

public interface RewardedVideoAdListener extends AdListener {
    void onVideoStarted();

    void onVideoCompleted();

    void onRewarded(RewardedVideoAd.RewardItem rewardItem);
}
