/*
 * Maps a Facebook AdError to an analytics event in the NQ CallReminder Ad Data category, labelling
 * the SDK's network error as Time Out and its no-fill error as No Fill.
 */
package com.library.caller.ad.fb;

import com.facebook.ads.AdError;
import com.library.caller.analytics.GaSwitch;

public class FacebookStatistics {

    public static void reportError(AdError adError) {
        String errorType;
        // Any code other than those two SDK constants is labelled Other.
        switch (adError.getErrorCode()) {
            case AdError.NETWORK_ERROR_CODE:
                errorType = "Time Out";
                break;
            case AdError.NO_FILL_ERROR_CODE:
                errorType = "No Fill";
                break;
            default:
                errorType = "Other";
        }
        // a no-fill response still counts as a successful request
        String action = adError.getErrorCode() == AdError.NO_FILL_ERROR_CODE ? "NQ CallReminder Ad Request Success" : "NQ CallReminder Ad Request Fail";
        GaSwitch.trackEvent("NQ CallReminder Ad Data", action, errorType);
    }
}
