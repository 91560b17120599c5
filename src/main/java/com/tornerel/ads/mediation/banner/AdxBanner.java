/*
 * Same banner wrapper as the AdMob one, but built on PublisherAdView. It registers the single
 * mapped size through setAdSizes and sends a publisher ad request. resume and pause forward to
 * both the base and the view, while destroy touches only the view.
 */
package com.tornerel.ads.mediation.banner;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.mediation.helper.GoogleAdHelper;

public class AdxBanner extends BaseGoogleBanner {
  private PublisherAdView mAdView;

  public AdxBanner(@NonNull Context context, @NonNull ILineItem lineItem) {
    super(context, lineItem);
    mAdView = new PublisherAdView(context);
    mAdView.setAdUnitId(GoogleAdHelper.getAdUnitId(lineItem.getServerExtras()));
    mAdView.setAdSizes(getAdSize(lineItem));
    mAdView.setAdListener(mAdListener);
  }

  @Override protected void loadAd() {
    mAdView.loadAd(GoogleAdHelper.getPublisherAdRequest());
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
