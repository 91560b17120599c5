/*
 * Stand-in for the AppLovin SDK (com.applovin.sdk): AppLovinPrivacySettings.
 */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {
    /**
     * Consent is dropped in this stub; AppLovin keeps it for later requests.
     */
    public static void setHasUserConsent(boolean consent, Context context) {
    }
}
