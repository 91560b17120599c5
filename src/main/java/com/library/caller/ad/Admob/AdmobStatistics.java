/*
 * Turns an integer ad request failure code into an analytics event under the NQ CallReminder Ad
 * Data category, labelled by failure kind.
 */
package com.library.caller.ad.Admob;

import com.library.caller.analytics.GaSwitch;

public class AdmobStatistics {
    public static void reportError(int errorCode) {
        String errorType;
        // Only codes 2 and 3 get their own labels; any other code falls into Other.
        switch (errorCode) {
            case 2:
                errorType = "Time Out";
                break;
            case 3:
                errorType = "No Fill";
                break;
            default:
                errorType = "Other";
        }
        // a no-fill response still counts as a successful request
        String action = errorCode == 3 ? "NQ CallReminder Ad Request Success" : "NQ CallReminder Ad Request Fail";
        GaSwitch.trackEvent("NQ CallReminder Ad Data", action, errorType);
    }
}
