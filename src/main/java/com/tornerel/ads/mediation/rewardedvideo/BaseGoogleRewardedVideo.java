/*
 * Adapts Google's RewardedAd to the mediation layer's CustomRewardedVideo. The constructor
 * initializes the helper from the line item's server extras, creates the ad for the ad unit id
 * found there, and prepares two callbacks that turn Google events into calls on getAdListener().
 * The load callback is kept in a package-visible field, while the show callback is private and is
 * passed only by the two show methods. Readiness comes straight from the ad's loaded state.
 */
package com.tornerel.ads.mediation.rewardedvideo;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.tornerel.ads.core.api.ad.RewardedVideoAd;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.custom.CustomRewardedVideo;
import com.tornerel.ads.mediation.helper.GoogleAdHelper;

abstract class BaseGoogleRewardedVideo extends CustomRewardedVideo {

  RewardedAd mRewardedAd;

  RewardedAdLoadCallback mLoadCallback;
  private RewardedAdCallback mCallback;
  private Context mContext;

  BaseGoogleRewardedVideo(Context context, ILineItem lineItem) {
    super(context, lineItem);
    mContext = context;

    GoogleAdHelper.init(context, lineItem.getServerExtras());
    // Created with the application context; an Activity is supplied only when showing.
    mRewardedAd = new RewardedAd(context.getApplicationContext(),
        GoogleAdHelper.getAdUnitId(lineItem.getServerExtras()));
    mLoadCallback = new RewardedAdLoadCallback() {
      @Override
      public void onRewardedAdLoaded() {
        getAdListener().onAdLoaded();
      }

      @Override
      public void onRewardedAdFailedToLoad(int errorCode) {
        getAdListener().onAdFailedToLoad(GoogleAdHelper.getAdError(errorCode));
      }
    };
    // Opening fires both shown and video-started, a failure to show is reported as a close, and an
    // earned reward reports completion first, then the reward with its type and amount copied.
    mCallback = new RewardedAdCallback() {
      @Override
      public void onRewardedAdOpened() {
        getAdListener().onAdShown();
        getAdListener().onVideoStarted();
      }

      @Override
      public void onRewardedAdFailedToShow(int errorCode) {
        getAdListener().onAdClosed();
      }

      @Override
      public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
        getAdListener().onVideoCompleted();
        getAdListener().onRewarded(
            new RewardedVideoAd.RewardItem(rewardItem.getType(), rewardItem.getAmount()));
      }

      @Override
      public void onRewardedAdClosed() {
        getAdListener().onAdClosed();
      }
    };
  }

  @Override
  protected void destroy() {

  }

  @Override
  protected boolean isReady() {
    return mRewardedAd.isLoaded();
  }

  @Override
  protected void show() {
    // Without an Activity context nothing is shown and no listener call is made.
    if (mContext instanceof Activity) {
      mRewardedAd.show((Activity) mContext, mCallback);
    }
  }

  @Override
  protected void show(@Nullable Activity activity) {
    if (activity != null) {
      mRewardedAd.show(activity, mCallback);
    } else {
      // A null activity falls back to the constructor's context, which then has to be an Activity
      // for anything to show.
      show(); // 走旧的方式，Context转换为Activity
    }
  }
}
