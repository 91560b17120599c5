/*
 * Holds InMobi banner settings, a refresh interval in seconds and an animation type, built through
 * a nested builder whose setters check their input and return the builder for chaining. The config
 * keeps a reference to its builder rather than copying values, and each getter reads from it, so
 * setter calls made on the same builder after build() also show up in the config.
 */
package com.tornerel.ads.mediation.networkconfig;

import com.inmobi.ads.InMobiBanner;
import com.tornerel.ads.core.api.ad.networkconfig.NetworkConfig;
import com.tornerel.ads.core.api.utils.LogUtil;

public class InMobiBannerConfig extends NetworkConfig {
  private static String TAG = "InMobiBannerConfig";

  /**
   * Static factory named like the type; outside the package and subclasses it is the way to get a
   * builder, since the builder constructor is protected.
   */
  public static Builder Builder() {
    return new Builder();
  }

  private Builder mBuilder;

  private InMobiBannerConfig(Builder builder) {
    mBuilder = builder;
  }

  public int getRefreshInterval() {
    return mBuilder.mRefreshInterval;
  }

  public InMobiBanner.AnimationType getAnimationType() {
    return mBuilder.mAnimationType;
  }

  public static class Builder {

    private int mRefreshInterval = 60; // 单位s
    private InMobiBanner.AnimationType mAnimationType = InMobiBanner.AnimationType.ROTATE_HORIZONTAL_AXIS;

    protected Builder() {
    }

    /**
     * A negative value is logged as an error and ignored, so the previous value (60 by default)
     * stays; zero is accepted.
     */
    public Builder setRefreshInterval(int refreshInterval) {
      if (refreshInterval >= 0) {
        mRefreshInterval = refreshInterval;
        LogUtil.d(TAG, "setRefreshInterval: " + refreshInterval + "s");
      } else {
        LogUtil.e(TAG, "setRefreshInterval Must >= 0");
      }
      return this;
    }

    /**
     * A null type is logged and ignored, keeping ROTATE_HORIZONTAL_AXIS or the last non-null value
     * set.
     */
    public Builder setAnimationType(InMobiBanner.AnimationType animationType) {
      if (animationType != null) {
        mAnimationType = animationType;
        LogUtil.d(TAG, "setAnimationType: " + animationType.name());
      } else {
        LogUtil.e(TAG, "setAnimationType Can't Be Null");
      }
      return this;
    }

    public InMobiBannerConfig build() {
      return new InMobiBannerConfig(this);
    }
  }
}
