/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): AdLoader, the native ad
 * loader. A load fills only with the ad handed to StubAds.ADMOB, as the first format the builder
 * asked for (unified, app install, content), else fails with ERROR_CODE_NO_FILL.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import stubs.ads.StubAds;

public class AdLoader {
    private final Builder builder;
    private int pending;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    public void loadAd(AdRequest request) {
        loadAds(request, 1);
    }

    public void loadAds(AdRequest request, int count) {
        for (int i = 0; i < count; i++) {
            pending++;
            StubAds.request(StubAds.ADMOB, ad -> {
                pending--;
                AdListener listener = builder.adListener;
                if (builder.unified != null) {
                    builder.unified.onUnifiedNativeAdLoaded(new UnifiedNativeAd(ad, listener));
                } else if (builder.appInstall != null) {
                    builder.appInstall.onAppInstallAdLoaded(new NativeAppInstallAd(ad, listener));
                } else if (builder.content != null) {
                    builder.content.onContentAdLoaded(new NativeContentAd(ad, listener));
                }
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }, () -> {
                pending--;
                if (builder.adListener != null) {
                    builder.adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            });
        }
    }

    public boolean isLoading() {
        return pending > 0;
    }

    public static class Builder {
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener unified;
        private NativeAppInstallAd.OnAppInstallAdLoadedListener appInstall;
        private NativeContentAd.OnContentAdLoadedListener content;
        private AdListener adListener;

        /**
         * The ad unit ID is ignored here; the real loader requests ads for it.
         */
        public Builder(Context context, String adUnitId) {
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            unified = listener;
            return this;
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            appInstall = listener;
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            content = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        /**
         * Ignored here; the real builder applies the options to the ads it returns.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
