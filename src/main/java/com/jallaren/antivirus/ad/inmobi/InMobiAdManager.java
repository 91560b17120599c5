/*
 * Keeps one InMobiInterstitial per process behind a lazily created singleton, and exposes load,
 * readiness and show calls that do nothing or return false if no interstitial exists. SDK events
 * arrive at a private InterstitialAdEventListener, which logs each one through LogUtil2. That
 * listener forwards only display, display failure, dismissal and click to the single
 * InMobiAdEventListener set by setAdEventListener. The two-argument getInstance must run once
 * before the no-argument overload returns anything but null.
 */
package com.jallaren.antivirus.ad.inmobi;

import android.content.Context;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.jallaren.antivirus.util.LogUtil2;

import java.util.Map;

public class InMobiAdManager {
    private final static String TAG = "InMobiAdManager";
    /**
     * The single interstitial this manager drives, bound at construction to one placement id and
     * to the listener field.
     */
    private InMobiInterstitial inMobiInterstitial;
    /**
     * Set by the first call of the two-argument getInstance and never cleared.
     */
    private static InMobiAdManager instance;
    /**
     * Outside receiver of forwarded events; it is null until setAdEventListener runs, and every
     * forward checks it for null first.
     */
    private InMobiAdEventListener inMobiAdEventListener;

    /**
     * The listener field is already non-null here even though it is declared further down, because
     * Java runs field initializers before the constructor body.
     */
    private InMobiAdManager(Context context, long placementId) {
        inMobiInterstitial = new InMobiInterstitial(context, placementId, listener);
    }

    /**
     * Only the first call uses its arguments; later calls return the existing manager, so asking
     * for APP_EXIT_PAGE_ID after SCAN_RESULT_PAGE_ID still yields the first placement's
     * interstitial.
     */
    public static InMobiAdManager getInstance(Context context, long placementId) {
        if (instance == null) {
            instance = new InMobiAdManager(context, placementId);
        }
        return instance;
    }

    /**
     * Returns null until the two-argument overload has run once, so callers must check the result.
     */
    public static InMobiAdManager getInstance(){
        if(instance != null){
            return instance;
        }
        return null;
    }

    /**
     * The outcome of this load reaches only the logging callbacks below, never the outside
     * listener.
     */
    public void load() {
        if (inMobiInterstitial != null) {
            inMobiInterstitial.load();
        }
    }

    public boolean isReady() {
        if (inMobiInterstitial != null) {
            return inMobiInterstitial.isReady();
        }
        return false;
    }

    public void show() {
        if (inMobiInterstitial != null) {
            inMobiInterstitial.show();
        }
    }

    /**
     * Every callback calls super first and then logs under TAG; display, display failure,
     * dismissal and click are also forwarded to inMobiAdEventListener.
     */
    private InterstitialAdEventListener listener = new InterstitialAdEventListener() {
        @Override
        public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {
            super.onAdLoadSucceeded(inMobiInterstitial);
            LogUtil2.log(TAG, "inmobi:onAdLoadSuccessful");
            if (inMobiInterstitial.isReady()) {
                LogUtil2.log(TAG, "inmobi:isReady");
            } else {
                LogUtil2.log(TAG, "inmobi:onAdLoadSuccessful inMobiInterstitial not ready");
            }
        }

        @Override
        public void onAdLoadFailed(final InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
            super.onAdLoadFailed(inMobiInterstitial, inMobiAdRequestStatus);
            LogUtil2.log(TAG, "inmobi:Unable to load interstitial ad (error message: " + inMobiAdRequestStatus.getMessage());
        }

        @Override
        public void onAdReceived(InMobiInterstitial inMobiInterstitial) {
            super.onAdReceived(inMobiInterstitial);
            LogUtil2.log(TAG, "inmobi:onAdReceived");
        }

        @Override
        public void onAdWillDisplay(InMobiInterstitial inMobiInterstitial) {
            super.onAdWillDisplay(inMobiInterstitial);
            LogUtil2.log(TAG, "inmobi:onAdWillDisplay " + inMobiInterstitial);
        }

        @Override
        public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {
            super.onAdDisplayed(inMobiInterstitial);
            LogUtil2.log(TAG, "inmobi:onAdDisplayed " + inMobiInterstitial);
            if (inMobiAdEventListener != null) {
                inMobiAdEventListener.onAdDisplayed(inMobiInterstitial);
            }
        }

        @Override
        public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
            super.onAdDisplayFailed(inMobiInterstitial);
            LogUtil2.log(TAG, "inmobi:onAdDisplayFailed FAILED");
            if (inMobiAdEventListener != null) {
                inMobiAdEventListener.onAdDisplayFailed(inMobiInterstitial);
            }
        }

        @Override
        public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
            super.onAdDismissed(inMobiInterstitial);
            LogUtil2.log(TAG, "inmobi:onAdDismissed " + inMobiInterstitial);
            if (inMobiAdEventListener != null) {
                inMobiAdEventListener.onAdDismissed(inMobiInterstitial);
            }
        }

        @Override
        public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
            super.onUserLeftApplication(inMobiInterstitial);
            LogUtil2.log(TAG, "inmobi:onAdserWillLeaveApplication " + inMobiInterstitial);
        }

        // The click-parameter map goes only to super; the outside listener receives just the
        // interstitial.
        @Override
        public void onAdClicked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
            super.onAdClicked(inMobiInterstitial, map);
            if (inMobiAdEventListener != null) {
                inMobiAdEventListener.onAdClicked(inMobiInterstitial);
            }
        }
    };

    /**
     * Replaces any earlier listener; passing null stops forwarding.
     */
    public void setAdEventListener(InMobiAdEventListener inMobiAdEventListener) {
        this.inMobiAdEventListener = inMobiAdEventListener;
    }
}
