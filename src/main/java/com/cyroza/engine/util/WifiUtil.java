package com.cyroza.engine.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public final class WifiUtil {

    private static WifiInfo connectionInfo(Context context) {
        // Taking the manager from the application context keeps it from holding on to an activity.
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return manager == null ? null : manager.getConnectionInfo();
    }

    /** The BSSID of the access point in use, or null. */
    public static String getBssid(Context context) {
        WifiInfo info = connectionInfo(context);
        // Also null when Wi-Fi gives no connection info.
        return info == null ? null : info.getBSSID();
    }

    /** The Wi-Fi MAC address, or null. */
    static String getMacAddress(Context context) {
        WifiInfo info = connectionInfo(context);
        // Package-private; other packages reach it through DeviceInfo.getMacAddress.
        return info == null ? null : info.getMacAddress();
    }
}
