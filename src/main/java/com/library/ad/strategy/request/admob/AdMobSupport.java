package com.library.ad.strategy.request.admob;

import com.google.android.gms.ads.AdRequest;
import com.library.ad.core.AdInfo;
import com.library.ad.event.AdErrorCode;
import com.library.ad.event.AdEvent;
import com.library.ad.event.AdEventBus;

/**
 * What the AdMob requests share: the ad request with the test devices, and the load error
 * event (203).
 */
class AdMobSupport {

    static AdRequest buildRequest(String[] testDeviceIds) {
        AdRequest.Builder builder = new AdRequest.Builder();
        // Null means no test devices.
        if (testDeviceIds != null) {
            for (String testId : testDeviceIds) {
                builder.addTestDevice(testId);
            }
        }
        return builder.build();
    }

    static void reportError(AdInfo adInfo, int errorCode) {
        int code;
        // AdMob codes other than internal, network and no fill all report OTHER_ERROR.
        switch (errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                code = AdErrorCode.INTERNAL_ERROR;
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                code = AdErrorCode.NETWORK_ERROR;
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                code = AdErrorCode.NO_FILL;
                break;
            default:
                code = AdErrorCode.OTHER_ERROR;
                break;
        }
        // 203 is the load error event; its value is the code as text, e.g. "4" for a network
        // error.
        AdEventBus.report(new AdEvent(adInfo, 203, String.valueOf(code)));
    }
}
