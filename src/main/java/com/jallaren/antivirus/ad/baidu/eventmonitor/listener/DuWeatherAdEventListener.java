/*
 * Records analytics for the weather page's native ads from the DU SDK and from Facebook. Each
 * click or impression is sent twice: once as a category/action event and once as an AdInfo event
 * under the same action name, such as ATF_Weather_Native_FB_Show. DU callbacks report only when
 * BaiduAdUtil.isAdmob rejects the ad. Requests and errors are only logged. The constructor also
 * hooks application lifecycle callbacks to count weather detail page openings.
 */
package com.jallaren.antivirus.ad.baidu.eventmonitor.listener;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.calsalin.weather.DapWeatherActivity;
import com.duapps.ad.AdError;
import com.duapps.ad.entity.strategy.NativeAd;
import com.library.ad.manager.AdEventListeners;
import com.library.ad.core.AdInfo;
import com.jallaren.antivirus.CrashApplication;
import com.jallaren.antivirus.ad.baidu.BaiduAdUtil;
import com.jallaren.antivirus.analytics.EventTracker;
import com.jallaren.antivirus.util.ActivityLifecycleBase;
import com.jallaren.antivirus.util.LogUtil2;

/**
 * 百度广告回调
 */

public class DuWeatherAdEventListener extends AdEventListeners.AdEventListener {
    /**
     * Category used for DU events, while FB events use generic FB Ad Clicks/Impressions
     * categories.
     */
    private static final String WEATHER_NOTIFICATION = "Weather Details";
    private static final String ACTION_PREFIX = "ATF_Weather_Native";
    private static final String AD_CLICK = "_Click";
    private static final String AD_SHOW = "_Show";

    public DuWeatherAdEventListener() {

        // Each instance registers its own callback and nothing here removes it, so two listeners
        // count one page opening twice.
        CrashApplication.getInstance().registerActivityLifecycleCallbacks(new ActivityLifecycleBase() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Fires on each creation of the activity, including recreation after rotation.
                if (activity instanceof DapWeatherActivity) {
                    EventTracker.trackEvent("Weather Notification", "Weather Detail Page Show", null, null);


                }
            }
        });
    }

    @Override
    public void onFbAdClick(NativeAd nativeAd, String unitId) {
        // Action resolves to ATF_Weather_Native_FB_Click.
        EventTracker.trackEvent("FB Ad Clicks", ACTION_PREFIX + "_FB" + AD_CLICK, null,
                null);

        AdInfo fbAdInfo = new AdInfo();
        fbAdInfo.setAdSource("FB");
        // The FB unit id comes from the callback, unlike DU events, which use a fixed placement
        // id.
        fbAdInfo.setUnitId(unitId);
        EventTracker.trackEvent(ACTION_PREFIX + "_FB" + AD_CLICK, fbAdInfo);
    }

    @Override
    public void onFbAdShow(View adContainer, NativeAd nativeAd, String unitId) {
        EventTracker.trackEvent("FB Ad Impressions", ACTION_PREFIX + "_FB" + AD_SHOW,
                null, null);
        AdInfo fbAdInfo = new AdInfo();
        fbAdInfo.setAdSource("FB");
        fbAdInfo.setUnitId(unitId);
        EventTracker.trackEvent(ACTION_PREFIX + "_FB" + AD_SHOW, fbAdInfo);
    }

    @Override
    public void onFbAdRequest(String unitId) {
        LogUtil2.debug("DuAd", "Weather onFbAdRequest:" + unitId);
    }

    @Override
    public void onDuAdClick(NativeAd nativeAd) {
        // AdMob-backed ads delivered through the DU callbacks are left unreported here.
        if (!BaiduAdUtil.isAdmob(nativeAd)) {
            EventTracker.trackEvent(WEATHER_NOTIFICATION, ACTION_PREFIX + "_DU" + AD_CLICK, null, null);
            AdInfo duAdInfo = new AdInfo();
            duAdInfo.setAdSource("DU");
            // Uses the weather placement constant, since this callback supplies no unit id.
            duAdInfo.setUnitId(Integer.toString(BaiduAdUtil.AD_PLACE_WEATHER_ID));
            EventTracker.trackEvent(ACTION_PREFIX + "_DU" + AD_CLICK, duAdInfo);
        }
    }

    @Override
    public void onDuAdShow(View adContainer, NativeAd nativeAd) {
        if (!BaiduAdUtil.isAdmob(nativeAd)) {
            // Action resolves to ATF_Weather_Native_DU_Show under the Weather Details category.
            EventTracker.trackEvent(WEATHER_NOTIFICATION, ACTION_PREFIX + "_DU" + AD_SHOW, null, null);
            AdInfo duAdInfo = new AdInfo();
            duAdInfo.setAdSource("DU");
            duAdInfo.setUnitId(Integer.toString(BaiduAdUtil.AD_PLACE_WEATHER_ID));
            EventTracker.trackEvent(ACTION_PREFIX + "_DU" + AD_SHOW, duAdInfo);
        }
    }

    @Override
    public void onAdError(AdError adError) {
        // adError must be non-null, or reading the message throws.
        LogUtil2.debug("DuAd", "onAdError:" + adError.getErrorMessage());
    }
}
