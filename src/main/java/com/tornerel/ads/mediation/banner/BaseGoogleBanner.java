/*
 * Shared base for the Google banner adapters. It initializes the Google helper with the server
 * extras, maps the line item's banner size to an AdSize, and supplies one AdListener that
 * subclasses attach to their views. That listener turns Google callbacks into the generic
 * listener's loaded, failed, clicked, closed and shown events.
 */
package com.tornerel.ads.mediation.banner;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.tornerel.ads.core.api.ad.interaction.InteractionChecker;
import com.tornerel.ads.core.api.ad.interaction.SimpleImpressionListener;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomBanner;
import com.tornerel.ads.mediation.helper.GoogleAdHelper;

abstract class BaseGoogleBanner extends CustomBanner {
  protected AdListener mAdListener = new AdListener() {
    // Whether onAdShown has already been reported for the current load.
    private boolean mShownReported;

    // Guard so that the view check and onAdImpression together raise onAdShown at most once per
    // load.
    private void reportShown() {
      if (!mShownReported) {
        mShownReported = true;
        getAdListener().onAdShown();
      }
    }

    @Override public void onAdLoaded() {
      // onAdShown can come both from this view check and from onAdImpression; it is reported once
      // per load.
      mShownReported = false;
      // getAdView is cast to ViewGroup, which holds for both AdView and PublisherAdView.
      InteractionChecker interactionChecker = new InteractionChecker(getAdView().getContext());
      interactionChecker.checkImpression((ViewGroup) getAdView(), new SimpleImpressionListener() {
        @Override public void onImpression() {
          reportShown();
        }
      });
      getAdListener().onAdLoaded();
    }

    @Override public void onAdFailedToLoad(int errorCode) {
      getAdListener().onAdFailedToLoad(GoogleAdHelper.getAdError(errorCode));
    }

    // An opened ad is counted as the click; onAdClicked below reports nothing, so one interaction
    // is not counted twice.
    @Override public void onAdOpened() {
      getAdListener().onAdClicked();
    }

    @Override public void onAdClicked() {

    }

    @Override public void onAdLeftApplication() {
      LogUtil.d(TAG, "onAdLeftApplication");
    }

    @Override public void onAdClosed() {
      getAdListener().onAdClosed();
    }

    @Override public void onAdImpression() {
      reportShown();
    }
  };

  /**
   * The helper is initialized here, before the subclass constructor builds its view.
   */
  BaseGoogleBanner(@NonNull Context context, @NonNull ILineItem lineItem) {
    super(context, lineItem);
    GoogleAdHelper.init(context, lineItem.getServerExtras());
  }

  AdSize getAdSize(ILineItem lineItem) {
    switch (lineItem.getBannerAdSize()) {
      case BANNER_320_50:
        return AdSize.BANNER;
      case BANNER_320_100:
        return AdSize.LARGE_BANNER;
      case BANNER_300_250:
        return AdSize.MEDIUM_RECTANGLE;
      case BANNER_468_60:
        return AdSize.FULL_BANNER;
      case BANNER_728_90:
        return AdSize.LEADERBOARD;
      case SMART_BANNER:
        return AdSize.SMART_BANNER;
      // Any other size falls back to the 320x50 banner.
      default:
        return AdSize.BANNER;
    }
  }

  @Override protected int getSmartBannerHeight(Context context) {
    return AdSize.SMART_BANNER.getHeightInPixels(context);
  }
}
