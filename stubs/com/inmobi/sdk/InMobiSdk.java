/*
 * Stand-in for the InMobi SDK (com.inmobi.sdk): InMobiSdk. Initialising and consent updates
 * succeed and do nothing else. Tests hand ads with stubs.ads.StubAds.setNextAd(StubAds.INMOBI, ad).
 */
package com.inmobi.sdk;

import android.content.Context;

import org.json.JSONObject;

public class InMobiSdk {
    public enum LogLevel {
        NONE, ERROR, DEBUG
    }

    public static void setLogLevel(LogLevel level) {
    }

    public static void init(Context context, String accountId, JSONObject consent) {
    }

    public static void updateGDPRConsent(JSONObject consent) {
    }
}
