/*
 * When the connected Wi-Fi SSID changes while this app is running in the background, opens
 * WifiPopupActivity to prompt a scan of a network not yet recorded. It returns early for EU-region
 * devices that still need the guide, when the screen is off or the Wi-Fi reminder setting is off,
 * and for any broadcast that is not a connected state with a bssid extra. The SSID lookup and the
 * process check run on a new thread. The last seen SSID lives in a static field shared by all
 * broadcasts in the process.
 */
package com.jallaren.antivirus.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.jallaren.antivirus.atf.WifiPopupActivity;
import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.module.detect.WifiInfoUtils;
import com.jallaren.antivirus.util.AppPreferences;
import com.jallaren.antivirus.util.FeaturePreferences;
import com.jallaren.antivirus.util.LogUtil2;

import java.util.Iterator;
import java.util.List;

public class NetStateReceiver extends BroadcastReceiver {
    /**
     * Static, so it survives between receiver instances in the same process. It stays null until a
     * connected broadcast first gets past every check.
     */
    private static String lastSsid;

    static String getLastSsid() {
        return lastSsid;
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        // 欧盟手机
        if (CommonMethod.isEuRegion(context) && AppPreferences.isShowGuide(context)) {
            LogUtil2.verbose("GDPR", "NetState 欧盟国家并且需要授权,返回,不继续处理");
            return;
        }
        boolean isScreenOn = CommonMethod.isScreenOn();
        boolean isRemindOpen = FeaturePreferences.isWifiRemindSwitch(context);
        if (!isScreenOn || !isRemindOpen) {
            LogUtil2.debug("WiFi_Changed", "isScreenOn=" + isScreenOn + ", isRemindOpen=" + isRemindOpen);
            return;
        }
        Bundle bundle = intent.getExtras();
        // Expects the broadcast to carry extras; a missing networkInfo entry gives null, which the
        // check below rejects.
        final NetworkInfo networkInfo = (NetworkInfo) bundle.get("networkInfo");

        LogUtil2.verbose("WiFi_Changed", "bssid=" + bundle.get("bssid"));
        LogUtil2.verbose("WiFi_Changed", "networkInfo=" + networkInfo);
        // Continues only for a CONNECTED state with a non-null bssid; CONNECTING, DISCONNECTED and
        // other states return here.
        if (!bundle.keySet().contains("bssid") || bundle.get("bssid") == null
                || networkInfo == null || networkInfo.getState() != NetworkInfo.State.CONNECTED) {
            return;
        }

        LogUtil2.debug("WiFi_Changed", "wifi networkInfo getState()=" + networkInfo.getState());

        new Thread(new Runnable() {
            public void run() {
                String newSSID = WifiInfoUtils.getCurrentSsid();
                LogUtil2.verbose("WiFi_Changed", "preSSID=" + getLastSsid() + ", newSSID=" + newSSID);
                // wifi 名称不变
                if (!(getLastSsid() == null || !getLastSsid().equals(newSSID))) {
                    return;
                }

                // Updated before the foreground check, so a change seen while the app is in front
                // is still recorded and will not prompt later for that same SSID.
                lastSsid = newSSID;

                // 检测ATF是否在后台运行
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
                if (null == processInfos) {
                    return;
                }

                // Only the process named after this package is examined; if none matches, the loop
                // ends without a popup.
                for (ActivityManager.RunningAppProcessInfo appProcessInfo : processInfos) {
                    if (appProcessInfo.processName.equals(context.getPackageName())) {
                        if (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                                || appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                            // ATF 在前台运行,不需要弹窗提示
                            LogUtil2.info("WiFi_Changed", "ATF 在前台运行");
                            return;
                        }

                        LogUtil2.info("WiFi_Changed", "ATF 在后台运行");

                        // 判断 newSSID 是否曾经扫描过
                        if (newSSID != null && !"unknown".equalsIgnoreCase(newSSID)
                                && !WifiInfoUtils.existsWifiInfo(newSSID)) {
                            LogUtil2.info("WiFi_Changed", "wifi未扫描过，弹框提示扫描WiFi, ssid = " + newSSID);
                            Intent openWifiPopup = new Intent(context, WifiPopupActivity.class);
                            openWifiPopup.putExtra("wifi_name", newSSID);
                            // Needed because the activity is started from the receiver's context,
                            // not from an activity.
                            openWifiPopup.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(openWifiPopup);
                        } else {
                            LogUtil2.info("WiFi_Changed", "wifi已扫描过，不弹框提示扫描WiFi, ssid = " + newSSID);
                        }
                        return;
                    }
                }
            }
        }).start();
    }

}
