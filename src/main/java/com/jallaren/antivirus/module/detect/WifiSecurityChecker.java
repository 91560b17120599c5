/*
 * Decides whether the connected WiFi network uses encryption by finding its saved configuration,
 * matched on the quote-stripped SSID and the network id, then checking the allowed key-management
 * bits and the first WEP key. The ARP, DNS and SSL checks return true unconditionally.
 */
package com.jallaren.antivirus.module.detect;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.jallaren.antivirus.CrashApplication;

import java.util.BitSet;
import java.util.List;

class WifiSecurityChecker {

    static boolean isWifiEncrypted() {
        String ssid;
        WifiManager wm = (WifiManager) CrashApplication.getInstance().getApplicationContext().
                getSystemService(Context.WIFI_SERVICE);
        WifiInfo wmInfo = wm.getConnectionInfo();

        List<WifiConfiguration> wmConfigs = wm.getConfiguredNetworks();
        if (wmConfigs == null) {
            return false;
        }
        for (WifiConfiguration config : wmConfigs) {
            ssid = config.SSID;
            ssid = ssid.replace("\"", "");
            if (wmInfo.getSSID().replace("\"", "").equals(ssid)) {
                if (wmInfo.getNetworkId() == config.networkId) {
                    BitSet auth = config.allowedKeyManagement;
                    // Bits 1 to 3 are the WifiConfiguration.KeyMgmt values WPA_PSK, WPA_EAP and
                    // IEEE8021X, and a set first WEP key also counts as encrypted; no configured
                    // list or no matching entry gives false.
                    return auth.get(1) || auth.get(2) || auth.get(3) || config.wepKeys[0] != null;
                }
            }
        }
        return false;
    }

    static boolean isArpSecure() {
        return true;
    }

    static boolean isDnsSecure() {
        return true;
    }

    static boolean isSslSecure() {
        return true;
    }

}
