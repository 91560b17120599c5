package com.library.ad.strategy.request.facebook;

import com.facebook.ads.AdError;
import com.library.ad.core.AdInfo;
import com.library.ad.event.AdErrorCode;
import com.library.ad.event.AdEvent;
import com.library.ad.event.AdEventBus;

/**
 * Reports a Facebook load error as a load error event (203).
 */
class FacebookErrors {

    static void report(AdInfo adInfo, AdError adError) {
        int code;
        switch (adError.getErrorCode()) {
            case AdError.NETWORK_ERROR_CODE:
                code = AdErrorCode.NETWORK_ERROR;
                break;
            case AdError.NO_FILL_ERROR_CODE:
                code = AdErrorCode.NO_FILL;
                break;
            default:
                code = AdErrorCode.OTHER_ERROR;
                break;
        }
        AdEventBus.report(new AdEvent(adInfo, 203, String.valueOf(code)));
    }
}
