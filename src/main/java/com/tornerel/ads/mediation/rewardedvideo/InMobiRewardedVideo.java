/*
 * Serves rewarded video through an InMobi interstitial. The constructor initializes the helper
 * from server extras and builds the interstitial with a placement id and an event listener. loadAd
 * refreshes GDPR consent before each load, and isReady and show delegate to the interstitial. The
 * listener maps InMobi events onto getAdListener() and only logs the ones it does not forward.
 */
package com.tornerel.ads.mediation.rewardedvideo;

import android.content.Context;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomRewardedVideo;
import com.tornerel.ads.mediation.helper.InMobiHelper;

import java.util.Map;

public class InMobiRewardedVideo extends CustomRewardedVideo {
  private InMobiInterstitial mInterstitial;

  public InMobiRewardedVideo(Context context, ILineItem lineItem) {
    super(context, lineItem);
    InMobiHelper.init(context, lineItem.getServerExtras());
    mInterstitial = new InMobiInterstitial(context,
        InMobiHelper.getPlacementId(lineItem.getServerExtras()),
        new InterstitialAdEventListener() {
          @Override
          public void onAdLoadSucceeded(InMobiInterstitial inmobiInterstitial) {
            // Readiness is reported on load success; onAdReceived below only logs.
            getAdListener().onAdLoaded();
          }

          @Override
          public void onAdLoadFailed(InMobiInterstitial inmobiInterstitial,
              InMobiAdRequestStatus inMobiAdRequestStatus) {
            getAdListener().onAdFailedToLoad(InMobiHelper.getAdError(inMobiAdRequestStatus));
          }

          @Override
          public void onAdReceived(InMobiInterstitial inMobiInterstitial) {
            LogUtil.d(TAG, "onAdReceived");

          }

          @Override
          public void onAdClicked(InMobiInterstitial inMobiInterstitial,
              Map<Object, Object> map) {
            getAdListener().onAdClicked();
          }

          @Override
          public void onAdWillDisplay(InMobiInterstitial inMobiInterstitial) {
            LogUtil.d(TAG, "onAdWillDisplay");

          }

          @Override
          public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {
            // Display counts as both shown and video started.
            getAdListener().onAdShown();
            getAdListener().onVideoStarted();
          }

          @Override
          public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
            // A display failure is reported through the load-failure callback, as an internal
            // error tagged onAdDisplayFailed.
            getAdListener().onAdFailedToLoad(
                AdError.INTERNAL_ERROR().appendError("onAdDisplayFailed"));
          }

          @Override
          public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
            // Completion and reward are reported only here, on every dismissal, whether or not
            // onRewardsUnlocked was called; the reward item is null because InMobi's reward map is
            // not converted.
            getAdListener().onVideoCompleted();
            getAdListener().onRewarded(null);
            getAdListener().onAdClosed();
          }

          @Override
          public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
            LogUtil.d(TAG, "onUserLeftApplication");
          }

          @Override
          public void onRewardsUnlocked(InMobiInterstitial inMobiInterstitial,
              Map<Object, Object> map) {
            // Reward entries are only logged, one line per key; for example, a map {coins=10} logs
            // "onRewardsUnlocked,coins: 10".
            for (Object key : map.keySet()) {
              Object value = map.get(key);
              LogUtil.d(TAG, "onRewardsUnlocked," + key + ": " + value);
            }
          }
        });
  }

  @Override
  protected void loadAd() {
    // Consent is pushed to InMobi right before each load, so a change made since construction
    // applies to this request.
    InMobiHelper.updateGdprConsent();
    mInterstitial.load();
  }

  @Override
  protected void destroy() {
    // No Destroy.
  }

  @Override
  protected boolean isReady() {
    return mInterstitial.isReady();
  }

  @Override
  protected void show() {
    mInterstitial.show();
  }
}
