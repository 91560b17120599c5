/*
 * Adapts an InMobi banner to the generic banner interface. On its first call, loadAd builds the
 * SDK banner and configures refresh, animation, the event listener and layout size from the line
 * item and an optional InMobiBannerConfig. Every call then loads that same banner. SDK events are
 * relayed to the generic listener, with display reported as shown and dismissal as closed.
 */
package com.tornerel.ads.mediation.banner;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.listeners.BannerAdEventListener;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomBanner;
import com.tornerel.ads.mediation.helper.InMobiHelper;
import com.tornerel.ads.mediation.networkconfig.InMobiBannerConfig;

import java.util.Map;

public class InMobiBanner extends CustomBanner {
  private Context mContext;
  private ILineItem mLineItem;
  private com.inmobi.ads.InMobiBanner mBanner;

  public InMobiBanner(Context context, ILineItem lineItem) {
    super(context, lineItem);
    mContext = context;
    mLineItem = lineItem;
    InMobiHelper.init(context, lineItem.getServerExtras());
  }

  @Override protected void loadAd() {
    // Consent is pushed to the SDK before every load, not only the first.
    InMobiHelper.updateGdprConsent();
    // getAdView returns null until this block has run once.
    if (mBanner == null) {
      mBanner = new com.inmobi.ads.InMobiBanner(mContext,
          InMobiHelper.getPlacementId(mLineItem.getServerExtras()));
      InMobiBannerConfig inMobiBannerConfig = getNetworkConfigOrGlobal(InMobiBannerConfig.class);
      LogUtil.d(TAG, inMobiBannerConfig != null ? "Has InMobiBannerConfig"
              : "Don't Has InMobiBannerConfig");

      // 处理轮播问题
      int lineItemRefreshInterval = mLineItem.getBannerRefreshInterval();
      // A zero line item interval leaves refresh to the SDK. A positive config interval, in
      // seconds, is applied, and a zero or negative one turns auto refresh off; with no config the
      // SDK default stays.
      if (lineItemRefreshInterval == 0) {
        LogUtil.d(TAG, "LineItem Disable Refresh");
        if (inMobiBannerConfig != null) {
          int autoRefreshInterval = inMobiBannerConfig.getRefreshInterval();
          LogUtil.d(TAG, "InMobi Banner AutoRefreshInterval: " + autoRefreshInterval + "s");
          if (autoRefreshInterval > 0) {
            mBanner.setRefreshInterval(autoRefreshInterval);
          } else {
            mBanner.setEnableAutoRefresh(false);
          }
        } else {
          LogUtil.d(TAG, "InMobi Banner AutoRefresh Use Default Interval");
        }
      } else {
        // Any nonzero line item interval, negative included, turns the SDK's own refresh off; the
        // value is logged as milliseconds.
        mBanner.setEnableAutoRefresh(false);
        LogUtil.d(TAG, "LineItem Enable Refresh: " + lineItemRefreshInterval
            + "ms");
        LogUtil.d(TAG, "Disable InMobi Banner AutoRefresh");
      }

      // 处理动画问题
      if (inMobiBannerConfig != null) {
        com.inmobi.ads.InMobiBanner.AnimationType animationType =
            inMobiBannerConfig.getAnimationType();
        LogUtil.d(TAG, "setAnimationType: " + animationType.name());
        mBanner.setAnimationType(animationType);
      }

      mBanner.setListener(new BannerAdEventListener() {
        @Override public void onAdLoadSucceeded(com.inmobi.ads.InMobiBanner inMobiBanner) {
          getAdListener().onAdLoaded();
        }

        @Override public void onAdLoadFailed(com.inmobi.ads.InMobiBanner inMobiBanner,
            InMobiAdRequestStatus inMobiAdRequestStatus) {
          getAdListener().onAdFailedToLoad(InMobiHelper.getAdError(inMobiAdRequestStatus));
        }

        @Override public void onAdClicked(com.inmobi.ads.InMobiBanner inMobiBanner,
            Map<Object, Object> map) {
          getAdListener().onAdClicked();
        }

        @Override public void onUserLeftApplication(com.inmobi.ads.InMobiBanner inMobiBanner) {
          LogUtil.d(TAG, "onUserLeftApplication");
        }

        // Shown comes from the SDK's display callback; this adapter runs no view impression check.
        @Override public void onAdDisplayed(com.inmobi.ads.InMobiBanner inMobiBanner) {
          getAdListener().onAdShown();
        }

        @Override public void onAdDismissed(com.inmobi.ads.InMobiBanner inMobiBanner) {
          getAdListener().onAdClosed();
        }

        // Payload and reward callbacks are only logged.
        @Override public void onRequestPayloadCreated(byte[] bytes) {
          LogUtil.d(TAG, "onRequestPayloadCreated");
        }

        @Override
        public void onRequestPayloadCreationFailed(
            InMobiAdRequestStatus inMobiAdRequestStatus) {
          LogUtil.d(TAG, "onRequestPayloadCreationFailed");
        }

        @Override
        public void onRewardsUnlocked(com.inmobi.ads.InMobiBanner inMobiBanner,
            Map<Object, Object> map) {
          LogUtil.d(TAG, "onRewardsUnlocked");
        }
      });

      // Layout size comes from the line item's banner size as resolved for this context.
      FrameLayout.LayoutParams params =
          new FrameLayout.LayoutParams(mLineItem.getBannerAdSize().getWidth(mContext),
              mLineItem.getBannerAdSize().getHeight(mContext));
      mBanner.setLayoutParams(params);
    }
    // Outside the creation block, so later calls reload the existing banner without reapplying its
    // settings.
    mBanner.load();
  }

  @Override public View getAdView() {
    return mBanner;
  }

  @Override protected void destroy() {

  }
}
