/*
 * Connects an InMobi interstitial to the mediation layer's CustomInterstitial contract. The
 * constructor first sets up the InMobi helper from the line item's server extras. It then builds
 * one SDK interstitial for the placement id read from those same extras, with a listener that
 * forwards SDK events to getAdListener(). loadAd, isReady and show all call straight through to
 * that single SDK object, so a show only has content after a load has reported onAdLoaded. SDK
 * callbacks that have no matching mediation event are only logged.
 */
package com.tornerel.ads.mediation.interstitial;

import android.content.Context;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomInterstitial;
import com.tornerel.ads.mediation.helper.InMobiHelper;

import java.util.Map;

public class InMobiInterstitial extends CustomInterstitial {
    private com.inmobi.ads.InMobiInterstitial mInterstitial;

    public InMobiInterstitial(Context context, ILineItem lineItem) {
        super(context, lineItem);
        // The helper is set up from the server extras before the SDK interstitial is built from
        // them.
        InMobiHelper.init(context, lineItem.getServerExtras());
        mInterstitial = new com.inmobi.ads.InMobiInterstitial(context,
                InMobiHelper.getPlacementId(lineItem.getServerExtras()),
                new InterstitialAdEventListener() {
                    @Override
                    public void onAdLoadSucceeded(com.inmobi.ads.InMobiInterstitial inMobiInterstitial) {
                        // Only load success maps to onAdLoaded; onAdReceived below is just logged,
                        // so each successful load gives one loaded event.
                        getAdListener().onAdLoaded();
                    }

                    @Override
                    public void onAdLoadFailed(com.inmobi.ads.InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
                        // InMobiHelper turns the SDK request status into the mediation layer's
                        // AdError.
                        getAdListener().onAdFailedToLoad(InMobiHelper.getAdError(inMobiAdRequestStatus));
                    }

                    @Override
                    public void onAdReceived(com.inmobi.ads.InMobiInterstitial inMobiInterstitial) {
                        LogUtil.d(TAG, "onAdReceived");
                    }

                    @Override
                    public void onAdClicked(com.inmobi.ads.InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
                        // The click payload map is dropped; only the bare click event is
                        // forwarded.
                        getAdListener().onAdClicked();
                    }

                    @Override
                    public void onUserLeftApplication(com.inmobi.ads.InMobiInterstitial inMobiInterstitial) {
                        LogUtil.d(TAG, "onUserLeftApplication");

                    }

                    @Override
                    public void onAdDisplayed(com.inmobi.ads.InMobiInterstitial inMobiInterstitial) {
                        // A displayed interstitial counts as shown for the mediation listener.
                        getAdListener().onAdShown();
                    }

                    @Override
                    public void onAdDisplayFailed(com.inmobi.ads.InMobiInterstitial inMobiInterstitial) {
                        // A display failure goes out through onAdFailedToLoad as an INTERNAL_ERROR
                        // with "onAdDisplayFailed" appended, so the listener gets a failure here
                        // rather than onAdShown or onAdClosed.
                        getAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR().appendError("onAdDisplayFailed"));
                    }

                    @Override
                    public void onAdDismissed(com.inmobi.ads.InMobiInterstitial inMobiInterstitial) {
                        // Dismissal is the only path that reports onAdClosed.
                        getAdListener().onAdClosed();
                    }

                    @Override
                    public void onAdWillDisplay(com.inmobi.ads.InMobiInterstitial inMobiInterstitial) {
                        LogUtil.d(TAG, "onAdWillDisplay");
                    }

                    @Override
                    public void onRequestPayloadCreated(byte[] bytes) {
                        LogUtil.d(TAG, "onRequestPayloadCreated");

                    }

                    @Override
                    public void onRequestPayloadCreationFailed(InMobiAdRequestStatus inMobiAdRequestStatus) {
                        LogUtil.d(TAG, "onRequestPayloadCreationFailed");
                    }

                    @Override
                    public void onRewardsUnlocked(com.inmobi.ads.InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
                        // Reward unlocks are only logged; no reward event reaches the mediation
                        // listener.
                        LogUtil.d(TAG, "onRewardsUnlocked");
                    }
                });
    }

    @Override
    protected void loadAd() {
        // Consent is refreshed before every load, so each request carries the current GDPR state.
        InMobiHelper.updateGdprConsent();
        mInterstitial.load();
    }

    @Override
    protected boolean isReady() {
        // Readiness comes from the SDK object itself; this class keeps no loaded flag of its own.
        return mInterstitial.isReady();
    }

    @Override
    protected void show() {
        mInterstitial.show();
    }

    @Override
    protected void destroy() {

    }
}
