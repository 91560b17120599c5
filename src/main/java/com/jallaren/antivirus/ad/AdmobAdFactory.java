/*
 * Builds, loads and shows one AdMob banner and passes its load, failure and open events to one
 * optional AdmobAdLoadListener. initAdmobAd creates the AdView and starts the request, and the
 * anonymous AdListener later sets isAdmobLoadSuccess, which showAdmobAdView checks before adding
 * the view to a layout. setAdmobAdListener has to be called before initAdmobAd for an exception
 * during setup to reach the listener. destroy releases the view when the owner is finished with
 * it.
 */
package com.jallaren.antivirus.ad;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.jallaren.antivirus.util.LogUtil2;

public class AdmobAdFactory {
    private Context mContext;
    private AdView mAdView;
    private AdmobAdLoadListener mAdmobAdLoadListener;
    /**
     * Only the ad callbacks write this; it stays false until a load succeeds and goes back to
     * false after a later failure.
     */
    private boolean isAdmobLoadSuccess = false;

    public AdmobAdFactory(Context context) {
        mContext = context;
    }

    public void initAdmobAd(String adid) {
        try {
            // 1,build ad unit id:
            mAdView = new AdView(mContext);
            mAdView.setAdUnitId(adid);
            // 2,add banner ad:
            mAdView.setAdSize(new AdSize(AdSize.FULL_WIDTH, 320));
            AdRequest.Builder builder = new AdRequest.Builder();
            AdRequest adRequest = builder.build();
            mAdView.loadAd(adRequest);
            //The AdListener interface is used to listen for ad events such as loading, load failures, and clicks.
            //Passing your custom implementation of AdListener allows you to react to these ad events.
            mAdView.setAdListener(mAdmobAdListener);
        } catch (Exception e) {
            e.printStackTrace();
            // The listener gets the exception message here, which can be null.
            if (mAdmobAdLoadListener != null) {
                mAdmobAdLoadListener.onAdmobAdLoadFailed(e.getMessage());
            }
        }

    }

    public void showAdmobAdView(LinearLayout view) {
        // Nothing is added until a load has succeeded, so calling this before onAdLoaded does
        // nothing; the same AdView is added on every call, so it must not already have a parent.
        if (mAdView != null && isAdmobLoadSuccess) {
            view.addView(mAdView);
        }
    }

    public boolean isAdmobLoadSuccess() {
        return isAdmobLoadSuccess;
    }

    /**
     * The AdmobAdListener interface is used to listen for ad events such as loading, load failures, and clicks.
     * Passing your custom implementation of AdmobAdListener allows you to react to these ad events.
     */
    private AdListener mAdmobAdListener = new AdListener() {
        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            isAdmobLoadSuccess = false;
            // Any error code not matched below leaves errorType null, and that null is what the
            // listener and the log receive.
            String errorType = null;
            switch (errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                errorType = "ERROR_CODE_INTERNAL_ERROR";
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                errorType = "ERROR_CODE_INVALID_REQUEST";
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                errorType = "ERROR_CODE_NETWORK_ERROR";
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                errorType = "ERROR_CODE_NO_FILL";
                break;
            }
            if (mAdmobAdLoadListener != null) {
                mAdmobAdLoadListener.onAdmobAdLoadFailed(errorType);
            }
            LogUtil2.log("admob", "Admob ad fail: " + errorType);
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            isAdmobLoadSuccess = true;
            LogUtil2.log("admob", "Admob is successful");
            if (mAdmobAdLoadListener != null) {
                mAdmobAdLoadListener.onAdmobAdLoadSuccess();
            }
        }

        @Override
        public void onAdOpened() {
            // An opened ad is reported to the listener as a click.
            super.onAdOpened();
            if (mAdmobAdLoadListener != null) {
                mAdmobAdLoadListener.onAdmobAdClicked();
            }
            LogUtil2.log("admob", "admob is clicked : ");
        }
    };

    public void setAdmobAdListener(AdmobAdLoadListener listener) {
        mAdmobAdLoadListener = listener;
    }

    public View getAdmobAdView() {
        return mAdView;
    }

    public void destroy() {
        // Does nothing if no AdView was ever created.
        if (mAdView != null) {
            mAdView.destroy();
        }
    }
}
