/*
 * Records impression and click analytics for ads in the scan result slots. Each instance holds one
 * place id string. Each callback chooses event names first by the ad's source code (FB, AM, XP,
 * MP), then, for AM, by ad type, and then by place id 35 to 38. It sends a generic impression or
 * click event with a label through EventTracker, plus a place-specific event that carries adInfo.
 * onShow also advances a shared-preference show counter before tracking, and onClose records
 * nothing.
 */
package com.jallaren.antivirus.ad.listeners;

import com.library.ad.core.AdInfo;
import com.library.ad.core.AdActionListener;
import com.jallaren.antivirus.CrashApplication;
import com.jallaren.antivirus.analytics.EventTracker;
import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.LogUtil2;

public class ScanResultAdEventListener implements AdActionListener {
    /**
     * Compared as a string in every switch below; any value other than "35" to "38" leaves the
     * chosen event name null.
     */
    private String mNativeAdPlaceId;
    public static final String TAG = "ScanResultAdEventListener";

    /**
     * The place id is fixed for the listener's lifetime, so one instance tracks one ad slot.
     */
    public ScanResultAdEventListener(String nativeAdPlaceId) {
        mNativeAdPlaceId = nativeAdPlaceId;
    }

    @Override
    public void onShow(AdInfo adInfo, int actionSource) {
        LogUtil2.debug(TAG, "enter AdManager onShow adInfo.getAdSource() = " + adInfo.getAdSource());

        // Shared count of ad shows, read with -1 as the default when the key has never been
        // written.
        int times = NQSPFManager.getInstance(CrashApplication.getInstance()).jallaRen.getInt(NQSPFManager.EnumJallaRen.show_fb_admob_times_10, -1);
        // Counts only from 0 up to 4: a stored 3 becomes 4, and a stored 4 stays 4. A missing key
        // (-1) is never incremented, so counting starts only once the key holds 0 or more.
        if (times >= 0 && times <= 3)
            NQSPFManager.getInstance(CrashApplication.getInstance()).jallaRen.putInt(NQSPFManager.EnumJallaRen.show_fb_admob_times_10, times + 1);

        // A source code not listed below tracks nothing, though the counter above has already
        // moved.
        switch (adInfo.getAdSource()) {
            case "FB":
                String fbEvent = null;
                // FB impressions get a distinct event per slot: 35, 36 and 37 map to native ads 1
                // to 3, and 38 maps to the full-page ad.
                switch (mNativeAdPlaceId){
                    case "35":
                        fbEvent = "Scan Result Native ad (1)FB Ad Show";
                        EventTracker.trackEvent("ATF_APPScanResult_After3_Native_FB_Show1", adInfo);
                        break;
                    case "36":
                        fbEvent = "Scan Result Native ad (2)FB Ad Show";
                        EventTracker.trackEvent("ATF_APPScanResult_After3_Native_FB_Show2", adInfo);
                        break;
                    case "37":
                        fbEvent = "Scan Result Native ad (3)FB Ad Show";
                        EventTracker.trackEvent("ATF_APPScanResult_After3_Native_FB_Show3", adInfo);
                        break;
                    case "38":
                        fbEvent = "Scan Result Page FB FULL Ad Show";
                        EventTracker.trackEvent("ATF_APPScanResult_After3_Native_FB_Show4", adInfo);
                        break;
                }
                // Sent for every FB impression, even when the place id matched no case above.
                EventTracker.trackEvent("FB Ad Impressions", fbEvent, "1st Ad", null);
                break;
            case "AM":
                // AM ads branch on type: 1 takes the native events and 2 the banner events; any
                // other type tracks nothing.
                switch (adInfo.getAdType()) {
                    case 1:
                        String amNativeEvent = null;
                        switch (mNativeAdPlaceId) {
                            case "35":
                            case "36":
                            case "37":
                                // Slots 35 to 37 share one event name; only 38 gets its own.
                                amNativeEvent = "Scan Result Admob Ad Show";
                                EventTracker.trackEvent("ATF_APPScanResult_1_Native_AM_Show", adInfo);
                                break;
                            case "38":
                                amNativeEvent = "Scan Result Admob FULL Ad Show";
                                EventTracker.trackEvent("ATF_APPScanResult_2_Native_AM_Show", adInfo);
                                break;
                        }
                        EventTracker.trackEvent("Ad Impressions", amNativeEvent, "1st Ad", null);
                        break;
                    case 2:
                        String amBannerEvent = null;
                        switch (mNativeAdPlaceId) {
                            case "35":
                            case "36":
                            case "37":
                                amBannerEvent = "ATF_APPScanResult_1_Banner_AM_Show";
                                break;
                            case "38":
                                amBannerEvent = "ATF_APPScanResult_2_Banner_AM_Show";
                                break;
                        }
                        // Banner impressions use the same name as the label of the generic event
                        // and as the event that carries adInfo.
                        EventTracker.trackEvent("Ad Impressions", amBannerEvent, "1st Ad", null);
                        EventTracker.trackEvent(amBannerEvent, adInfo);
                        break;
                }
                break;
            case "XP":
                String xpEvent = null;
                switch (mNativeAdPlaceId){
                    case "35":
                        xpEvent = "ATF_AppScanResult_1st_Native_NQXP_Show";
                        break;
                    case "36":
                        xpEvent = "ATF_AppScanResult_2nd_Native_NQXP_Show";
                        break;
                    case "37":
                        xpEvent = "ATF_AppScanResult_3rd_Native_NQXP_Show";
                        break;
                    case "38":
                        xpEvent = "ATF_AppScanResult_Native_NQXP_Show";
                        break;
                }
                // XP sends its name twice: as the label of Ad Impressions with no further label,
                // and as its own event with adInfo.
                EventTracker.trackEvent("Ad Impressions", xpEvent, null, null);
                EventTracker.trackEvent(xpEvent, adInfo);
                break;
            case "MP":
                // Every known slot maps to one MP name, so MP impressions cannot be told apart by
                // slot.
                String mpEvent = null;
                switch (mNativeAdPlaceId){
                    case "35":
                    case "36":
                    case "37":
                    case "38":
                        mpEvent = "ATF_AppScanResult_Native_MP_Show";
                        break;
                }
                EventTracker.trackEvent("Ad Impressions", mpEvent, null, null);
                EventTracker.trackEvent(mpEvent, adInfo);
                break;
        }
    }

    /**
     * Closing an ad records nothing.
     */
    @Override
    public void onClose(AdInfo adInfo, int actionSource) {

    }

    /**
     * Mirrors onShow with click event names, but leaves the show counter alone and, for XP, first
     * calls CommonMethod.onXpAdClicked.
     */
    @Override
    public void onClick(AdInfo adInfo, int actionSource) {
        LogUtil2.debug(TAG, "enter AdManager onClick adInfo.getAdSource() = " + adInfo.getAdSource());
        switch (adInfo.getAdSource()) {
            case "FB":
                String fbEvent = null;
                switch (mNativeAdPlaceId){
                    case "35":
                        fbEvent = "Scan Result Native ad (1)FB Ad Clicks";
                        EventTracker.trackEvent("ATF_APPScanResult_After3_Native_FB_Click1", adInfo);

                        break;
                    case "36":
                        fbEvent = "Scan Result Native ad (2)FB Ad Clicks";
                        EventTracker.trackEvent("ATF_APPScanResult_After3_Native_FB_Click2", adInfo);
                        break;
                    case "37":
                        fbEvent = "Scan Result Native ad (3)FB Ad Clicks";
                        EventTracker.trackEvent("ATF_APPScanResult_After3_Native_FB_Click3", adInfo);
                        break;
                    case "38":
                        fbEvent = "Scan Result Page FB FULL Ad Click";
                        EventTracker.trackEvent("ATF_APPScanResult_After3_Native_FB_Click4", adInfo);
                        break;
                }
                // FB clicks go under FB Ad Clicks, the counterpart of FB Ad Impressions in onShow.
                EventTracker.trackEvent("FB Ad Clicks", fbEvent, "1st Ad", null);
                break;
            case "AM":
                switch (adInfo.getAdType()) {
                    case 1:
                        String amNativeEvent = null;
                        switch (mNativeAdPlaceId) {
                            case "35":
                            case "36":
                            case "37":
                                amNativeEvent = "Scan Result Admob Ad Click";
                                EventTracker.trackEvent("ATF_APPScanResult_1_Native_AM_Click", adInfo);
                                break;
                            case "38":
                                amNativeEvent = "Scan Result Admob FULL Ad Click";
                                EventTracker.trackEvent("ATF_APPScanResult_2_Native_AM_Click", adInfo);
                                break;
                        }
                        // The label stays "1st Ad" whatever the slot, as in onShow.
                        EventTracker.trackEvent("Ad Clicks", amNativeEvent, "1st Ad", null);
                        break;
                    case 2:
                        String amBannerEvent = null;
                        switch (mNativeAdPlaceId) {
                            case "35":
                            case "36":
                            case "37":
                                amBannerEvent = "ATF_APPScanResult_1_Banner_AM_Click";
                                break;
                            case "38":
                                amBannerEvent = "ATF_APPScanResult_2_Banner_AM_Click";
                                break;
                        }
                        EventTracker.trackEvent("Ad Clicks", amBannerEvent, "1st Ad", null);
                        EventTracker.trackEvent(amBannerEvent, adInfo);
                        break;
                }
                break;
            case "XP":
                // Runs before any name is chosen, so it happens even when the place id matches no
                // case.
                CommonMethod.onXpAdClicked();
                String xpEvent = null;
                switch (mNativeAdPlaceId){
                    case "35":
                        xpEvent = "ATF_AppScanResult_1st_Native_NQXP_Click";
                        break;
                    case "36":
                        xpEvent = "ATF_AppScanResult_2nd_Native_NQXP_Click";
                        break;
                    case "37":
                        xpEvent = "ATF_AppScanResult_3rd_Native_NQXP_Click";
                        break;
                    case "38":
                        xpEvent = "ATF_AppScanResult_Native_NQXP_Click";
                        break;
                }
                EventTracker.trackEvent("Ad Clicks", xpEvent, null, null);
                EventTracker.trackEvent(xpEvent, adInfo);
                break;
            case "MP":
                String mpEvent = null;
                switch (mNativeAdPlaceId){
                    case "35":
                    case "36":
                    case "37":
                    case "38":
                        mpEvent = "ATF_AppScanResult_Native_MP_Click";
                        break;
                }
                // As in onShow, one name covers all four slots.
                EventTracker.trackEvent("Ad Clicks", mpEvent, null, null);
                EventTracker.trackEvent(mpEvent, adInfo);
                break;
        }
    }
}
