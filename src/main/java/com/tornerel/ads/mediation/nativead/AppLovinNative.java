/*
 * Connects AppLovin native ads to CustomNative. The constructor sets up the AppLovin helper and
 * creates one load listener that every loadAd call reuses. loadAd checks for the manifest SDK key,
 * applies GDPR consent and asks the AppLovin native service for the next ad. On success, the first
 * ad in the result list becomes mNativeAd, the load is reported, and its image and video resources
 * are precached in the background with only logging. getAdView must run after a successful load:
 * it fills the layout from mNativeAd, builds an inline carousel media view, and sets up impression
 * and click checks that report both to AppLovin and to the mediation listener.
 */
package com.tornerel.ads.mediation.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.nativeAds.AppLovinNativeAdLoadListener;
import com.applovin.nativeAds.AppLovinNativeAdPrecacheListener;
import com.applovin.sdk.AppLovinPostbackListener;
import com.applovin.sdk.AppLovinSdk;
import com.tornerel.ads.core.api.ad.interaction.InteractionChecker;
import com.tornerel.ads.core.api.ad.interaction.SimpleImpressionListener;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomNative;
import com.tornerel.ads.mediation.helper.AppLovinHelper;
import com.tornerel.ads.mediation.nativead.mediaview.InlineCarouselCardMediaView;
import com.tornerel.ads.mediation.nativead.mediaview.InlineCarouselCardState;

import java.util.List;

public class AppLovinNative extends CustomNative {
    /**
     * Created once in the constructor and passed to every loadNextAd call, so each load result
     * lands in the same handler.
     */
    private AppLovinNativeAdLoadListener mListener;
    /**
     * Null until the first successful load and replaced by each later one; getAdView and
     * getMediaView read it without a null check.
     */
    private AppLovinNativeAd mNativeAd;
    private Context mContext;

    public AppLovinNative(Context context, ILineItem lineItem) {
        super(context, lineItem);
        mContext = context;
        AppLovinHelper.init(mContext);
        mListener = new AppLovinNativeAdLoadListener() {
            @Override
            public void onNativeAdsLoaded(List resultList) {
                // Only index 0 is used; for example, a list of three ads keeps the first and drops
                // the other two. A null or empty list is reported as a failure, not as a fill.
                if (resultList != null && !resultList.isEmpty()) {
                    LogUtil.d(TAG, "onNativeAdsLoaded Size: " + resultList.size());
                    mNativeAd = (AppLovinNativeAd) resultList.get(0);
                    // onAdLoaded is sent before precaching starts, so the ad can be reported ready
                    // while its images and video are still downloading. The precache outcome never
                    // changes the load result.
                    getAdListener().onAdLoaded();
                    preCache(mNativeAd);
                } else {
                    getAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR()
                            .appendError("onNativeAdsLoaded But resultList is Null Or Empty"));
                }
            }

            @Override
            public void onNativeAdsFailedToLoad(int errorCode) {
                LogUtil.d(TAG, "onNativeAdsFailedToLoad, errorCode is " + errorCode);
                // AppLovinHelper maps the SDK's int error code to an AdError.
                getAdListener().onAdFailedToLoad(AppLovinHelper.getAdError(errorCode));
            }
        };
    }

    @Override
    protected void loadAd() {
        // Without the key, the load fails at once with INVALID_REQUEST and returns before any SDK
        // call.
        if (!AppLovinHelper.hasAppLovinKeyMetaData(mContext)) {
            getAdListener().onAdFailedToLoad(AdError.INVALID_REQUEST()
                    .appendError("meta-data [applovin.sdk.key] Not Set In AndroidManifest.xml"));
            return;
        }
        // Consent is pushed to the SDK before each request.
        AppLovinHelper.setGdprConsent(mContext);
        AppLovinSdk.getInstance(mContext).getNativeAdService().loadNextAd(mListener);
    }

    @Override
    protected void destroy() {

    }

    /**
     * Precache results are only logged; a failed image or video precache never reaches the ad
     * listener.
     */
    private void preCache(AppLovinNativeAd nativeAd) {
        AppLovinSdk.getInstance(mContext).getNativeAdService().precacheResources(nativeAd, new AppLovinNativeAdPrecacheListener() {
            @Override
            public void onNativeAdImagesPrecached(AppLovinNativeAd ad) {
                LogUtil.d(TAG, "Native ad precached images");
            }

            @Override
            public void onNativeAdVideoPreceached(AppLovinNativeAd ad) {
                LogUtil.d(TAG, "Native ad done precaching");
            }

            @Override
            public void onNativeAdImagePrecachingFailed(AppLovinNativeAd ad, int errorCode) {
                LogUtil.d(TAG, "Native ad failed to precache images with error code " + errorCode);
            }

            @Override
            public void onNativeAdVideoPrecachingFailed(AppLovinNativeAd ad, int errorCode) {
                LogUtil.d(TAG, "Native ad failed to precache videos with error code " + errorCode);
            }
        });
    }

    @Override
    protected View getAdView(NativeAdLayout adLayout) {
        adLayout.setTitle(mNativeAd.getTitle());
        adLayout.setSubTitle(mNativeAd.getCaptionText());
        adLayout.setBody(mNativeAd.getDescriptionText());
        adLayout.setCallToAction(mNativeAd.getCtaText());
        adLayout.setIcon(mNativeAd.getIconUrl());
        // The carousel media view is only built when the layout has a slot for it.
        if (adLayout.hasMediaViewLayout()) {
            adLayout.setMediaView(getMediaView());
        }
        adLayout.setRating(mNativeAd.getStarRating());

        // 上报Impression事件以及Click事件
        InteractionChecker interactionChecker = new InteractionChecker(adLayout.getRootLayout().getContext());
        // InteractionChecker decides when the root layout counts as seen. At that point the
        // impression is posted back to AppLovin and onAdShown is sent.
        interactionChecker.checkImpression(adLayout.getRootLayout(), new SimpleImpressionListener() {
            @Override
            public void onImpression() {
                // Both postback callbacks are empty, so onAdShown is sent whether or not the
                // postback succeeds.
                mNativeAd.trackImpression(new AppLovinPostbackListener() {
                    @Override
                    public void onPostbackSuccess(String url) {
                    }

                    @Override
                    public void onPostbackFailure(String url, int errorCode) {
                    }
                });
                getAdListener().onAdShown();
            }
        });
        // Every interactive view in the layout opens the AppLovin click target first, then reports
        // onAdClicked.
        interactionChecker.checkClick(
                adLayout.getInteractiveViewList(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mNativeAd.launchClickTarget(mContext);
                        getAdListener().onAdClicked();
                    }
                });
        return adLayout.getRootLayout();
    }

    /**
     * All setters run before setUpView, and autoplayVideo is called right after, so video starts
     * as soon as the view is built. The main-looper Handler lets the view post its UI work to the
     * main thread.
     */
    private View getMediaView() {
        InlineCarouselCardMediaView mediaView = new InlineCarouselCardMediaView(mContext);
        mediaView.setAd(mNativeAd);
        mediaView.setCardState(new InlineCarouselCardState());
        mediaView.setSdk(AppLovinSdk.getInstance(mContext));
        mediaView.setUiHandler(new Handler(Looper.getMainLooper()));
        mediaView.setUpView();
        mediaView.autoplayVideo();
        return mediaView;
    }
}
