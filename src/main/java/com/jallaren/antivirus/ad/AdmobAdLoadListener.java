package com.jallaren.antivirus.ad;

/**
 * Load outcome callbacks for the Admob banner, plus a click notice when the ad is opened.
 */
public interface AdmobAdLoadListener {
    /*
     * when ad load success callback.
     */
    void onAdmobAdLoadSuccess();
    /*
     * when ad load fail callback.
     * the parameter is ad load fail reason.
     */
    void onAdmobAdLoadFailed(String errorMsg);
    /**
     * Called when the ad is opened by the user.
     */
    void onAdmobAdClicked();

}
