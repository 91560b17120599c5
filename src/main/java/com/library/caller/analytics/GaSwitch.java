/*
 * Entry point the ad request classes use for analytics: each call rereads a remote-config flag
 * and, when it is on, hands the event to a delegate if one is set, otherwise to GaHelper.
 */
package com.library.caller.analytics;

import com.library.caller.utils.DebugLog;
import com.library.remoteconfig.RemoteConfigManager;

public class GaSwitch {
    public static String switchKey = "GA_SWITCH";
    public static boolean gaEnabled = true;
    private static GaEventListener delegate;

    public static GaEventListener getDelegate() {
        return delegate;
    }

    public static void trackEvent(String category, String action, String label) {
        RemoteConfigManager manager = RemoteConfigManager.getInstance();
        // The flag is fetched on every call with a default of false, so events are dropped until
        // remote config turns it on, and gaEnabled is overwritten each time.
        gaEnabled = manager.getBoolean(switchKey, false);
        if (!gaEnabled) {
            DebugLog.debug("配置 GA 关闭，不统计");
            return;
        }

        // A set delegate replaces the GaHelper path entirely.
        if (getDelegate() != null) {
            delegate.send(category, action, label);
        } else {
            GaHelper.sendEvent(category, action, label);
        }
    }

    public interface GaEventListener {
        void send(String category, String action, String label);
    }
}
