/*
 * Key names and switch values for the caller feature, plus a one-time record of an install version
 * in preferences.
 */
package com.library.remoteconfig.switches;

import com.library.ad.log.DeviceInfo;
import com.library.ad.log.PrefsHelper;

public class SwitchKeys {
    public static String switchKey = "SDK_CALLER_SWITCH";
    public static String diffVersionKey = "SDK_CALLER_DIFF_VER";
    public static String installVersionKey = "key_caller_install_version";
    public static String localSwitchKey = "key_caller_local_switch";


    public static String valueOn = "ON";
    public static String valueOff = "OFF";
    public static String valueNone = "NONE";

    public static void recordInstallVersion(){
        PrefsHelper prefsHelper = PrefsHelper.getDefault();
        // Runs only while the key is absent, so the first recorded value is never overwritten. A
        // stored "key_ad_update_version" is copied if present; otherwise the current version code
        // is stored, widened to long.
        if ( !prefsHelper.contains(installVersionKey)) {
            if ( prefsHelper.contains("key_ad_update_version") ){// 是否上次版本
                long version = prefsHelper.getLong("key_ad_update_version");
                prefsHelper.putLong(installVersionKey,version);
            }else {
                int version = DeviceInfo.getVersionCode();
                prefsHelper.putLong(installVersionKey,version);
            }
        }
    }

}
