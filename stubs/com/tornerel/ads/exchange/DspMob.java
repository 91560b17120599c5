/*
 * Stand-in for the TorneRel ad exchange (com.tornerel.ads.exchange):  DspMob, the exchange SDK's set-up.
 * Initialising succeeds and does nothing else (no network).
 */
package com.tornerel.ads.exchange;

import android.content.Context;

public class DspMob {
    public static void init(Context context, String appId, String token, String pubName, String domain) {
    }

    public static void setTestMode(boolean testMode) {
    }
}
