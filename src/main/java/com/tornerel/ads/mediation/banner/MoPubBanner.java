/*
 * Adapts a MoPub banner to the generic banner interface. loadAd updates consent and, once the
 * MoPub SDK is initialized, creates the view through initMoPubView and loads it. Before
 * initialization, it instead registers a listener that does both later. The view sits centered in
 * a FrameLayout, which is what getAdView hands out.
 */
package com.tornerel.ads.mediation.banner;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.mopub.common.MoPub;
import com.mopub.common.SdkInitializationListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.tornerel.ads.core.api.ad.interaction.InteractionChecker;
import com.tornerel.ads.core.api.ad.interaction.SimpleImpressionListener;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomBanner;
import com.tornerel.ads.mediation.helper.MoPubHelper;

public class MoPubBanner extends CustomBanner {
  private Context mContext;
  private ILineItem mLineItem;

  private FrameLayout mContainer;
  private MoPubView mMoPubView;

  public MoPubBanner(Context context, ILineItem lineItem) {
    super(context, lineItem);
    mContext = context;
    mLineItem = lineItem;

    MoPubHelper.init(context, lineItem.getServerExtras());
  }

  @Override protected void loadAd() {
    MoPubHelper.updateConsent();
    if (MoPub.isSdkInitialized()) {
      initMoPubView();
      mMoPubView.loadAd();
    } else {
      LogUtil.d(TAG, "Wait MoPub Init");
      // Each call made before initialization registers its own listener.
      MoPubHelper.registerInitListener(new SdkInitializationListener() {
        @Override public void onInitializationFinished() {
          initMoPubView();
          mMoPubView.loadAd();
        }
      });
    }
  }

  /**
   * Creates the view and its container once; later calls keep the existing ones. The MoPubView
   * uses the application context, while the container uses the given context.
   */
  private void initMoPubView() {
    if (mMoPubView == null) {
      mMoPubView = new MoPubView(mContext.getApplicationContext());
      mMoPubView.setAdUnitId(MoPubHelper.getAdUnitId(mLineItem.getServerExtras()));

      // 处理轮播问题
      int lineItemRefreshInterval = mLineItem.getBannerRefreshInterval();
      // A positive line item interval turns MoPub's auto refresh off; zero or negative keeps the
      // server setting.
      if (lineItemRefreshInterval > 0) {
        LogUtil.d(TAG, "Disable MoPub Auto Refresh");
        mMoPubView.setAutorefreshEnabled(false);
      } else {
        LogUtil.d(TAG, "Use MoPub Server Auto Refresh Setting");
      }

      // 将MoPubView放入一个居中的FrameLayout中
      mContainer = new FrameLayout(mContext);

      FrameLayout.LayoutParams params =
          new FrameLayout.LayoutParams(getWidth(), getHeight());
      params.gravity = Gravity.CENTER;
      mContainer.addView(mMoPubView, params);

      mMoPubView.setBannerAdListener(new MoPubView.BannerAdListener() {
        @Override public void onBannerLoaded(MoPubView moPubView) {
          // Loaded is reported first, then an impression check on the container raises shown.
          // Unlike the Google base, there is no once-per-load guard here.
          getAdListener().onAdLoaded();
          InteractionChecker interactionChecker = new InteractionChecker(mContainer.getContext());
          interactionChecker.checkImpression(mContainer, new SimpleImpressionListener() {
            @Override public void onImpression() {
              getAdListener().onAdShown();
            }
          });
        }

        @Override public void onBannerFailed(MoPubView moPubView, MoPubErrorCode moPubErrorCode) {
          getAdListener().onAdFailedToLoad(MoPubHelper.getAdError(moPubErrorCode));
        }

        @Override public void onBannerClicked(MoPubView moPubView) {
          getAdListener().onAdClicked();
        }

        @Override public void onBannerExpanded(MoPubView moPubView) {
          LogUtil.d(TAG, "onBannerExpanded");
        }

        @Override public void onBannerCollapsed(MoPubView moPubView) {
          LogUtil.d(TAG, "onBannerCollapsed");
        }
      });
    }
  }

  /**
   * Null until initMoPubView has run.
   */
  @Override public View getAdView() {
    return mContainer;
  }

  @Override protected void destroy() {
    // Guards a destroy that happens before the view was ever created, for example while still
    // waiting for SDK initialization.
    if (mMoPubView != null) {
      mMoPubView.destroy();
    }
  }
}
