/*
 * Wraps an AdView as a banner. The constructor sets the ad unit from the server extras, the size
 * mapped by BaseGoogleBanner and the base class's shared listener. loadAd then sends a plain ad
 * request, and resume and pause forward to both the base and the view.
 */
package com.tornerel.ads.mediation.banner;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdView;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.mediation.helper.GoogleAdHelper;

public class AdMobBanner extends BaseGoogleBanner {
  private AdView mAdView;

  public AdMobBanner(@NonNull Context context, @NonNull ILineItem lineItem) {
    super(context, lineItem);
    mAdView = new AdView(context);
    mAdView.setAdUnitId(GoogleAdHelper.getAdUnitId(lineItem.getServerExtras()));
    mAdView.setAdSize(getAdSize(lineItem));
    mAdView.setAdListener(mAdListener);
  }

  @Override protected void loadAd() {
    mAdView.loadAd(GoogleAdHelper.getAdRequest());
  }

  @Override public View getAdView() {
    return mAdView;
  }

  @Override protected void resume() {
    super.resume();
    mAdView.resume();
  }

  @Override protected void pause() {
    super.pause();
    mAdView.pause();
  }

  @Override protected void destroy() {
    mAdView.destroy();
  }
}
