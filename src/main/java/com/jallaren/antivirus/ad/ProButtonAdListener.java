package com.jallaren.antivirus.ad;

import android.view.View;

import com.google.android.gms.ads.InterstitialAd;
import com.xinmei.adsdk.nativeads.b;

/**
 * Loaded ads arrive with the view and both SDK ad objects for the caller to show.
 */
public interface ProButtonAdListener {
    /**AD LOAD SUCCESS, Show AD**/
    void adLoad(View adView, InterstitialAd mGmsAd, b mNMAd);

    /**AD LOAD Fail**/
	void adLoadFailed();

	void adClose();

}
