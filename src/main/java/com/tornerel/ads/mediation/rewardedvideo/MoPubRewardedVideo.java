/*
 * Bridges MoPub rewarded video, whose SDK reports events by ad unit id through one global
 * listener, to per-instance ad listeners. Each instance built with an Activity context initializes
 * MoPub, adds itself to a static list and, if no listener is installed yet, installs the shared
 * one. Events are routed by id to every registered instance with that id, so two instances on one
 * ad unit both receive each event. loadAd waits for SDK initialization when needed, isReady and
 * show go through MoPub's static API by ad unit id, and destroy unregisters the instance.
 */
package com.tornerel.ads.mediation.rewardedvideo;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.common.SdkInitializationListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.tornerel.ads.core.api.ad.RewardedVideoAd;
import com.tornerel.ads.core.api.ad.lifecycle.LifecycleListener;
import com.tornerel.ads.core.api.ad.lifecycle.SimpleLifecycleListener;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomRewardedVideo;
import com.tornerel.ads.mediation.helper.MoPubHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MoPubRewardedVideo extends CustomRewardedVideo {
  /**
   * Resolved from server extras; it keys every MoPub call and the event routing.
   */
  private String mAdUnitId;
  private Context mContext;
  /**
   * MoPub takes one listener for all ad units, so it is static and shared; each event goes to
   * every live instance (sInstances) whose ad unit id it names.
   */
  private static MoPubRewardedVideoListener sListener;
  /**
   * Guarded by the class lock in the constructor, in destroy and in the static synchronized
   * instancesOf.
   */
  private static final List<MoPubRewardedVideo> sInstances = new ArrayList<>();

  public MoPubRewardedVideo(final Context context, final ILineItem lineItem) {
    super(context, lineItem);
    mContext = context;

    MoPubHelper.init(context, lineItem.getServerExtras());
    mAdUnitId = MoPubHelper.getAdUnitId(lineItem.getServerExtras());
    // An instance created with a non-Activity context is never added to sInstances, so it gets no
    // events, and its loadAd fails at once.
    if (context instanceof Activity) {
      // Called for every Activity-context instance; the null argument passes no initialization
      // listener.
      MoPub.initializeSdk(context, MoPubHelper.getSdkConfiguration(mAdUnitId), null);
      synchronized (MoPubRewardedVideo.class) {
        sInstances.add(this);
        // The listener is created only when none is installed, which includes the first instance
        // after destroy has emptied the list.
        if (sListener == null) {
          sListener = new MoPubRewardedVideoListener() {
            @Override
            public void onRewardedVideoLoadSuccess(@NonNull String adUnitId) {
              for (MoPubRewardedVideo video : instancesOf(adUnitId)) {
                video.getAdListener().onAdLoaded();
              }
            }

            @Override
            public void onRewardedVideoLoadFailure(@NonNull String adUnitId,
                @NonNull MoPubErrorCode moPubErrorCode) {
              for (MoPubRewardedVideo video : instancesOf(adUnitId)) {
                video.getAdListener().onAdFailedToLoad(MoPubHelper.getAdError(moPubErrorCode));
              }
            }

            @Override
            public void onRewardedVideoStarted(@NonNull String adUnitId) {
              for (MoPubRewardedVideo video : instancesOf(adUnitId)) {
                video.getAdListener().onAdShown();
                video.getAdListener().onVideoStarted();
              }
            }

            @Override
            public void onRewardedVideoPlaybackError(@NonNull String adUnitId,
                @NonNull MoPubErrorCode moPubErrorCode) {
              // No Listener
            }

            @Override
            public void onRewardedVideoClicked(@NonNull String adUnitId) {
              for (MoPubRewardedVideo video : instancesOf(adUnitId)) {
                video.getAdListener().onAdClicked();
              }
            }

            @Override
            public void onRewardedVideoClosed(@NonNull String adUnitId) {
              for (MoPubRewardedVideo video : instancesOf(adUnitId)) {
                video.getAdListener().onAdClosed();
              }
            }

            @Override
            public void onRewardedVideoCompleted(@NonNull Set<String> adUnitIds,
                @NonNull MoPubReward moPubReward) {
              // One completion can name several ad units, and each matching instance gets
              // completion and then reward; an unsuccessful reward produces neither call. For
              // example, ids {A, B} with two instances on A and one on B give three completion and
              // reward pairs.
              for (String adUnitId : adUnitIds) {
                for (MoPubRewardedVideo video : instancesOf(adUnitId)) {
                  if (moPubReward.isSuccessful()) {
                    RewardedVideoAd.RewardItem rewardItem = new RewardedVideoAd.RewardItem(
                        moPubReward.getLabel(), moPubReward.getAmount());
                    video.getAdListener().onVideoCompleted();
                    video.getAdListener().onRewarded(rewardItem);
                  }
                }
              }
            }
          };
          MoPubRewardedVideos.setRewardedVideoListener(sListener);
        }
      }
    } else {
      LogUtil.e(TAG, "MoPub Load RewardedVideoAd Must Use Activity Context.");
    }
  }

  private boolean isSameAdUnitId(String adUnitId) {
    // A null or empty id never matches, even if mAdUnitId is also empty.
    return !TextUtils.isEmpty(adUnitId) && adUnitId.equals(mAdUnitId);
  }

  @Override
  protected LifecycleListener getLifecycleListener() {
    // Forwards the host Activity's resume and pause to MoPub.
    return new SimpleLifecycleListener() {
      @Override
      public void onResume(@NonNull Activity activity) {
        MoPub.onResume(activity);
      }

      @Override
      public void onPause(@NonNull Activity activity) {
        MoPub.onPause(activity);
      }
    };
  }

  @Override
  protected void loadAd() {
    if (mContext instanceof Activity) {
      MoPubHelper.updateConsent();
      // If MoPub is not initialized yet, the load is deferred to a helper init listener and runs
      // once initialization finishes.
      if (MoPub.isSdkInitialized()) {
        MoPubRewardedVideos.loadRewardedVideo(mAdUnitId);
      } else {
        LogUtil.d(TAG, "Wait MoPub Init");
        MoPubHelper.registerInitListener(new SdkInitializationListener() {
          @Override
          public void onInitializationFinished() {
            MoPubRewardedVideos.loadRewardedVideo(mAdUnitId);
          }
        });
      }
    } else {
      // The failure is reported right away through the listener, and MoPub is not called.
      getAdListener().onAdFailedToLoad(
          AdError.INTERNAL_ERROR().appendError("Context Is Not Activity"));
    }
  }

  /**
   * Drops this instance; the shared listener is cleared once no instance is left.
   */
  @Override
  protected void destroy() {
    synchronized (MoPubRewardedVideo.class) {
      sInstances.remove(this);
      if (sInstances.isEmpty()) {
        // Clearing both the SDK listener and the static reference lets a later constructor install
        // a fresh listener.
        MoPubRewardedVideos.setRewardedVideoListener(null);
        sListener = null;
      }
    }
  }

  /** The live instances of that ad unit, copied so a callback may destroy one. */
  private static synchronized List<MoPubRewardedVideo> instancesOf(String adUnitId) {
    List<MoPubRewardedVideo> videos = new ArrayList<>();
    for (MoPubRewardedVideo video : sInstances) {
      if (video.isSameAdUnitId(adUnitId)) {
        videos.add(video);
      }
    }
    return videos;
  }

  @Override
  protected boolean isReady() {
    // Readiness is tracked per ad unit in MoPub, so instances sharing an id also share readiness.
    return MoPubRewardedVideos.hasRewardedVideo(mAdUnitId);
  }

  @Override
  protected void show() {
    MoPubRewardedVideos.showRewardedVideo(mAdUnitId);
  }
}
