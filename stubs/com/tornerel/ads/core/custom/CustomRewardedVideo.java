/*
 * Stand-in for the TorneRel ads core (com.tornerel.ads.core.custom):  CustomRewardedVideo, the base of the
 * rewarded video adapters.
 */
package com.tornerel.ads.core.custom;

import android.app.Activity;
import android.content.Context;

import com.tornerel.ads.core.api.listener.RewardedVideoAdListener;
import com.tornerel.ads.core.api.model.ILineItem;

public abstract class CustomRewardedVideo extends CustomAd {
    protected CustomRewardedVideo(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }

    @Override
    protected RewardedVideoAdListener getAdListener() {
        return getRewardedVideoAdListener();
    }

    protected abstract boolean isReady();

    protected abstract void show();

    protected void show(Activity activity) {
        show();
    }
}
