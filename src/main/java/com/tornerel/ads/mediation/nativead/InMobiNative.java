/*
 * Connects InMobi native ads to CustomNative. An SDK native object is created for the placement in
 * the server extras. Its event listener forwards load, impression, click and full-screen close to
 * the mediation listener, and its video listener only logs. After the object has loaded once, it
 * is replaced by a new one, so two references are kept: mNative is the object the next load and
 * isReady use, and mLoadedNative is the last object that loaded successfully, which getAdView
 * renders. destroy releases both when they differ.
 */
package com.tornerel.ads.mediation.nativead;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.listeners.NativeAdEventListener;
import com.inmobi.ads.listeners.VideoEventListener;
import com.tornerel.ads.core.api.ad.interaction.InteractionChecker;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomNative;
import com.tornerel.ads.mediation.helper.InMobiHelper;

public class InMobiNative extends CustomNative {
    private com.inmobi.ads.InMobiNative mNative;
    /**
     * Null until the first successful load; getAdView reads it without a null check.
     */
    private com.inmobi.ads.InMobiNative mLoadedNative;
    private long mPlacementId;
    /**
     * Set by a successful load; tells the next loadAd to build a new SDK object instead of
     * reloading the current one.
     */
    private boolean mHasLoaded;
    private Context mContext;

    public InMobiNative(Context context, ILineItem lineItem) {
        super(context, lineItem);
        mContext = context;
        InMobiHelper.init(mContext, lineItem.getServerExtras());
        mPlacementId = InMobiHelper.getPlacementId(lineItem.getServerExtras());
        initInMobiNative();
    }

    private void initInMobiNative() {
        mNative = new com.inmobi.ads.InMobiNative(
                mContext, mPlacementId, new NativeAdEventListener() {
            @Override
            public void onAdLoadSucceeded(com.inmobi.ads.InMobiNative inMobiNative) {
                mHasLoaded = true;
                // The identity check keeps a reload of the same object from destroying the ad it
                // just loaded; a different, older loaded object is destroyed before it is
                // replaced.
                if (mLoadedNative != null && mLoadedNative != inMobiNative) {
                    mLoadedNative.destroy();
                }
                mLoadedNative = inMobiNative;
                getAdListener().onAdLoaded();
            }

            @Override
            public void onAdLoadFailed(com.inmobi.ads.InMobiNative inMobiNative, InMobiAdRequestStatus inMobiAdRequestStatus) {
                // InMobiHelper turns the request status into the mediation layer's AdError.
                getAdListener().onAdFailedToLoad(InMobiHelper.getAdError(inMobiAdRequestStatus));
            }

            @Override
            public void onAdFullScreenDismissed(com.inmobi.ads.InMobiNative inMobiNative) {
                getAdListener().onAdClosed();
            }

            @Override
            public void onAdFullScreenWillDisplay(com.inmobi.ads.InMobiNative inMobiNative) {
                LogUtil.d(TAG, "onAdFullScreenWillDisplay");
            }

            @Override
            public void onAdFullScreenDisplayed(com.inmobi.ads.InMobiNative inMobiNative) {
                LogUtil.d(TAG, "onAdFullScreenDisplayed");
            }

            @Override
            public void onUserWillLeaveApplication(com.inmobi.ads.InMobiNative inMobiNative) {
                LogUtil.d(TAG, "onUserWillLeaveApplication");
            }

            @Override
            public void onAdImpressed(com.inmobi.ads.InMobiNative inMobiNative) {
                // Impressions come only from this SDK callback; getAdView sets up no impression
                // check of its own.
                getAdListener().onAdShown();
            }

            @Override
            public void onAdClicked(com.inmobi.ads.InMobiNative inMobiNative) {
                getAdListener().onAdClicked();
            }

            @Override
            public void onAdStatusChanged(com.inmobi.ads.InMobiNative inMobiNative) {
                LogUtil.d(TAG, "onAdStatusChanged");
            }

            @Override
            public void onRequestPayloadCreated(byte[] bytes) {
                LogUtil.d(TAG, "onRequestPayloadCreated");
            }

            @Override
            public void onRequestPayloadCreationFailed(InMobiAdRequestStatus inMobiAdRequestStatus) {
                LogUtil.d(TAG, "onRequestPayloadCreationFailed");
            }
        });
        mNative.setVideoEventListener(new VideoEventListener() {
            @Override
            public void onVideoCompleted(com.inmobi.ads.InMobiNative inMobiNative) {
                LogUtil.d(TAG, "onVideoCompleted");
            }

            @Override
            public void onVideoSkipped(com.inmobi.ads.InMobiNative inMobiNative) {
                LogUtil.d(TAG, "onVideoSkipped");
            }

            @Override
            public void onAudioStateChanged(com.inmobi.ads.InMobiNative inMobiNative, boolean muted) {
                LogUtil.d(TAG, "onAudioStateChanged");

            }
        });
    }

    @Override
    protected void loadAd() {
        InMobiHelper.updateGdprConsent();
        // Example: the first load uses object A from the constructor. Once A succeeds, the next
        // loadAd builds B and loads it. A stays in mLoadedNative until B succeeds, and only then
        // is A destroyed. If B fails, getAdView still renders A.
        if (mHasLoaded) {
            mHasLoaded = false;
            initInMobiNative();
        }
        mNative.load();
    }

    @Override
    public boolean isReady() {
        // This asks mNative, the object of the latest request, not mLoadedNative; during a reload
        // it can be false while an older ad is still renderable.
        return mNative.isReady();
    }

    @Override
    protected void destroy() {
        // The current instance is destroyed, and also a previously loaded instance replaced by a
        // reload.
        mNative.destroy();
        // When no reload has happened, both fields point to the same object, and the identity
        // check stops it being destroyed twice.
        if (mLoadedNative != null && mLoadedNative != mNative) {
            mLoadedNative.destroy();
        }
    }

    @Override
    protected View getAdView(NativeAdLayout adLayout) {
        adLayout.setTitle(mLoadedNative.getAdTitle());
        adLayout.setBody(mLoadedNative.getAdDescription());
        adLayout.setCallToAction(mLoadedNative.getAdCtaText());
        adLayout.setIcon(mLoadedNative.getAdIconUrl());
        adLayout.setRating(mLoadedNative.getAdRating());

        Context context = adLayout.getRootLayout().getContext();
        if (adLayout.hasMediaViewLayout()) {
            ViewGroup mediaViewLayout = adLayout.getMediaViewLayout();

            // The primary view is sized to the media slot's current width, which Android reports
            // as 0 if the slot has not been laid out yet.
            adLayout.setMediaView(mLoadedNative.getPrimaryViewOfWidth(context,
                    adLayout.getRootLayout(), mediaViewLayout, mediaViewLayout.getWidth()));
        }

        InteractionChecker checker = new InteractionChecker(context);
        // A tap only asks the SDK to report the click and open the landing page; onAdClicked
        // reaches the mediation listener through the SDK's onAdClicked callback.
        checker.checkClick(adLayout.getInteractiveViewList(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoadedNative.reportAdClickAndOpenLandingPage();
            }
        });
        return adLayout.getRootLayout();
    }
}
