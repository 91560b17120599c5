/*
 * Shared base for Google native ad adapters that use AdLoader with unified native ads. The
 * constructor sets up the Google helper and builds an AdLoader for the ad unit in the server
 * extras, with video set to start muted. It wires in two listeners: the unified-ad callback stores
 * the loaded ad and reports the load, and an AdListener maps impression, open, close and failure
 * to the mediation listener. mUnifiedNativeAd holds the newest ad and mLastAd the one it replaced;
 * getAdView binds the newest ad into a UnifiedNativeAdView and destroys the replaced one, and
 * destroy releases both. mAdLoader is package-visible, so subclasses in this package can send
 * requests through it.
 */
package com.tornerel.ads.mediation.nativead;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.tornerel.ads.core.api.ad.feedlist.FeedType;
import com.tornerel.ads.core.api.ad.nativead.layout.InteractiveArea;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.api.utils.ScreenUtil;
import com.tornerel.ads.core.api.utils.ViewUtil;
import com.tornerel.ads.core.custom.CustomNative;
import com.tornerel.ads.mediation.helper.GoogleAdHelper;

import java.util.List;

abstract class BaseGoogleNative extends CustomNative {
    /**
     * Built once in the constructor; every request through it reuses the same options and
     * listeners.
     */
    AdLoader mAdLoader;
    /**
     * The newest loaded ad; getFeedType, getAdView and hasMedia all read it, so they need a prior
     * successful load.
     */
    private UnifiedNativeAd mUnifiedNativeAd;
    /**
     * The ad that the newest one replaced, kept until getAdView or destroy releases it.
     */
    private UnifiedNativeAd mLastAd;
    private AdListener mAdListener;
    private Context mContext;

    BaseGoogleNative(Context context, ILineItem lineItem) {
        super(context, lineItem);
        mContext = context;
        GoogleAdHelper.init(mContext, lineItem.getServerExtras());
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions options = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        AdLoader.Builder builder = new AdLoader.Builder(mContext, GoogleAdHelper.getAdUnitId(lineItem.getServerExtras()));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // A null ad is reported as NO_FILL, and both stored ads stay as they were.
                if (unifiedNativeAd == null) {
                    getAdListener().onAdFailedToLoad(AdError.NO_FILL().appendError("onUnifiedNativeAdLoaded But ad is Null"));
                    return;
                }
                // The shift happens before the new ad is assigned. For example, loads A then B
                // leave mLastAd = A and mUnifiedNativeAd = B; a third load C before getAdView
                // makes mLastAd = B, and A is no longer held here.
                mLastAd = mUnifiedNativeAd;
                mUnifiedNativeAd = unifiedNativeAd;
                LogUtil.i(TAG, "on UnifiedAd Loaded");
                getAdListener().onAdLoaded();
            }
        });
        mAdListener = new AdListener() {
            @Override
            public void onAdImpression() {
                getAdListener().onAdShown();
            }

            @Override
            public void onAdLoaded() {
                // UnifiedNativeAdLoaded回调时会再回调AdLoaded回调，因此这里为空以避免AdLoaded回调两次
            }

            // Google's open event is what reports a click to the mediation listener.
            @Override
            public void onAdOpened() {
                getAdListener().onAdClicked();
            }

            @Override
            public void onAdLeftApplication() {
                LogUtil.d(TAG, "onAdLeftApplication");
            }

            @Override
            public void onAdClosed() {
                getAdListener().onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // GoogleAdHelper maps the int error code to an AdError.
                getAdListener().onAdFailedToLoad(GoogleAdHelper.getAdError(errorCode));
            }

            @Override
            public void onAdClicked() {
                // onAdOpened已经处理该回调，则这里的处理无效
            }
        };
        mAdLoader = builder.withNativeAdOptions(options).withAdListener(mAdListener).build();
    }

    @Override
    protected FeedType getFeedType() {
        // VIDEO is returned only when a controller exists and reports video content; any other
        // case, including a null controller, gives LARGE_IMAGE.
        VideoController videoController = mUnifiedNativeAd.getVideoController();
        if (videoController != null && videoController.hasVideoContent()) {
            return FeedType.VIDEO;
        } else {
            return FeedType.LARGE_IMAGE;
        }
    }

    @Override
    protected void destroy() {
        if (mLastAd != null) {
            mLastAd.destroy();
        }
        if (mUnifiedNativeAd != null) {
            mUnifiedNativeAd.destroy();
        }
    }

    @Override
    protected View getAdView(NativeAdLayout adLayout) {
        // 填充UI
        adLayout.setTitle(mUnifiedNativeAd.getHeadline());
        adLayout.setBody(mUnifiedNativeAd.getBody());
        adLayout.setAdvertiser(mUnifiedNativeAd.getAdvertiser());
        adLayout.setCallToAction(mUnifiedNativeAd.getCallToAction());
        // A drawable icon is used first, then the URI as a string; if the ad has neither, no icon
        // is set.
        NativeAd.Image icon = mUnifiedNativeAd.getIcon();
        if (icon != null) {
            if (icon.getDrawable() != null) {
                adLayout.setIcon(icon.getDrawable());
            } else if (icon.getUri() != null) {
                adLayout.setIcon(icon.getUri().toString());
            }
        }
        MediaView mediaView = null;
        // A MediaView is only created when the layout has a slot and the ad has an image or video.
        // Otherwise mediaView stays null, and setMediaView on the ad view is skipped further down.
        if (adLayout.hasMediaViewLayout() && hasMedia()) {
            mediaView = new MediaView(mContext);
            adLayout.setMediaView(mediaView);
        }
        // The AdChoices slot gets a locally drawn "AD" label, not a view from the SDK.
        adLayout.setAdChoicesView(getAdChoicesView());
        // The rating is a boxed Double that may be null, so it is only set when present.
        Double rating = mUnifiedNativeAd.getStarRating();
        if (rating != null) {
            adLayout.setRating(rating);
        }
        adLayout.setPrice(mUnifiedNativeAd.getPrice());
        adLayout.setStore(mUnifiedNativeAd.getStore());

        // 注册可点击区域
        UnifiedNativeAdView unifiedNativeAdView = new UnifiedNativeAdView(mContext);
        // The root layout is detached from any earlier parent first, because addView throws if the
        // child already has a parent.
        ViewUtil.removeFromParent(adLayout.getRootLayout());
        unifiedNativeAdView.addView(adLayout.getRootLayout());
        // Each asset view is registered with the ad view only when the layout's interactive area
        // includes it. Unregistered views are still shown but are not bound to that asset.
        InteractiveArea interactiveArea = adLayout.getInteractiveArea();
        if (interactiveArea.hasTitle()) {
            unifiedNativeAdView.setHeadlineView(adLayout.getTitle());
        }
        if (interactiveArea.hasBody()) {
            unifiedNativeAdView.setBodyView(adLayout.getBody());
        }
        if (interactiveArea.hasAdvertiser()) {
            unifiedNativeAdView.setAdvertiserView(adLayout.getAdvertiser());
        }
        if (interactiveArea.hasCallToAction()) {
            unifiedNativeAdView.setCallToActionView(adLayout.getCallToAction());
        }
        if (interactiveArea.hasIconLayout()) {
            unifiedNativeAdView.setIconView(adLayout.getIconLayout());
        }
        if (mediaView != null) {
            unifiedNativeAdView.setMediaView(mediaView);
        }
        if (interactiveArea.hasStore()) {
            unifiedNativeAdView.setStoreView(adLayout.getStore());
        }
        if (interactiveArea.hasPrice()) {
            unifiedNativeAdView.setPriceView(adLayout.getPrice());
        }
        // A single rating view is registered if either the text rating or the rating bar is part
        // of the interactive area.
        if (interactiveArea.hasRatingTextView() || interactiveArea.hasRatingBar()) {
            unifiedNativeAdView.setStarRatingView(adLayout.getRatingView());
        }
        // The ad is attached only after every asset view is assigned, so all the registrations
        // above are in place when it binds.
        unifiedNativeAdView.setNativeAd(mUnifiedNativeAd);
        if (mLastAd != null) {
            mLastAd.destroy();
        }
        return unifiedNativeAdView;
    }

    /**
     * Returns true when the first image has a drawable or a non-empty URI string. Otherwise it
     * falls back to video: for example, an empty image list with a controller that has video
     * content still gives true.
     */
    private boolean hasMedia() {
        List<NativeAd.Image> images = mUnifiedNativeAd.getImages();
        if (images != null && !images.isEmpty()) {
            NativeAd.Image image = images.get(0);
            if (image.getDrawable() != null || !TextUtils.isEmpty(image.getUri().toString())) {
                return true;
            }
        }
        VideoController videoController = mUnifiedNativeAd.getVideoController();
        return videoController != null && videoController.hasVideoContent();
    }

    /**
     * Builds a small label with 6dp horizontal and 2dp vertical padding and 10dp text.
     */
    private View getAdChoicesView() {
        TextView textView = new TextView(mContext);
        textView.setPadding(ScreenUtil.dp2px(mContext, 6), ScreenUtil.dp2px(mContext, 2),
                ScreenUtil.dp2px(mContext, 6), ScreenUtil.dp2px(mContext, 2));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        textView.setTextColor(Color.parseColor("#03AECD"));
        textView.setText("AD");
        textView.setBackgroundColor(Color.parseColor("#EAEAEA"));
        return textView;
    }
}
