/*
 * Helpers for the WiFi feature: reading the current SSID, recording and looking up seen SSIDs in
 * the LitePal WifiInfoBean table, and asking the launcher to add a WiFi-security shortcut.
 * getCurrentSsid first asks WifiManager for the connection info and falls back to the sticky
 * network-state broadcast when the reported SSID contains "unknown". Both paths strip double
 * quotes through removeSubstring. The storage helpers turn empty input and database exceptions
 * into false, so a false result cannot tell a failure from absence.
 */
package com.jallaren.antivirus.module.detect;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.jallaren.antivirus.CrashApplication;
import com.jallaren.antivirus.atf.AtfMainActivity;
import com.jallaren.antivirus.bean.WifiInfoBean;
import com.jallaren.antivirus.util.FeaturePreferences;
import com.jallaren.antivirus.util.LogUtil2;
import com.jallaren.antivirus.util.NQSPFManager;
import com.telromex.antivirus.R;

import java.util.List;

import org.litepal.crud.DataSupport;

public class WifiInfoUtils {

    /**
     * 获取当前WIFI的ssid
     */
    public static String getCurrentSsid() {
        String ssid = null;
        WifiManager wm = (WifiManager) CrashApplication.getInstance().getApplicationContext().
                getSystemService(Context.WIFI_SERVICE);
        // Returns the literal "unknown" rather than null in every failure case, so callers
        // comparing SSIDs must treat that string as no network.
        if (wm == null || !wm.isWifiEnabled()) {
            return "unknown";
        }
        WifiInfo wi = wm.getConnectionInfo();
        if (wi == null) {
            return "unknown";
        }

        // An unreadable SSID is reported as a string containing "unknown", and then the broadcast
        // extras are tried instead; otherwise quotes are stripped, so "\"Cafe\"" becomes Cafe.
        if (!wi.getSSID().contains("unknown")) {
            ssid = removeSubstring(wi.getSSID(), "\"");
        } else {
            ssid = getSsidFromBroadcast();
        }
        if (TextUtils.isEmpty(ssid)) {
            return "unknown";
        }

        return ssid;
    }

    // Fallback: reads the ssid from the sticky network state broadcast
    // when the connection info does not report it.
    private static String getSsidFromBroadcast() {
        // Registering a null receiver returns the last sticky broadcast without subscribing, so
        // nothing needs unregistering; null means no such broadcast has been sent.
        Intent wifiIntent = CrashApplication.getInstance().registerReceiver(null,
                new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        if (wifiIntent == null) {
            return null;
        }
        Bundle bundle = wifiIntent.getExtras();
        if (bundle == null) {
            return null;
        }
        String bssid = bundle.getString(WifiManager.EXTRA_BSSID);
        NetworkInfo netInfo = (NetworkInfo) bundle.getParcelable(WifiManager.EXTRA_NETWORK_INFO);
        // Needs both a BSSID and network info, and only a CONNECTED state yields an SSID; every
        // other case gives null, which getCurrentSsid maps to "unknown".
        if (TextUtils.isEmpty(bssid) || netInfo == null) {
            return null;
        }
        if (netInfo.getState() == NetworkInfo.State.CONNECTED) {
            WifiInfo wi = (WifiInfo) bundle.getParcelable(WifiManager.EXTRA_WIFI_INFO);
            if (wi == null || wi.getSSID().contains("unknown")) {
                return null;
            }

            return removeSubstring(wi.getSSID(), "\"");
        } else {
            return null;
        }
    }

    /**
     * 保存新的WIFI热点信息
     *
     * @return 是否保存成功
     */
    public static boolean saveWifiInfo(String ssid) {
        if (TextUtils.isEmpty(ssid)) {
            return false;
        }
        // Inserts a new row without checking for an existing one, so callers wanting unique SSIDs
        // call existsWifiInfo first.
        WifiInfoBean info = new WifiInfoBean();
        info.setSSID(ssid);
        try {
            return info.save();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 判断WIFI热点是否已存在
     */
    public static boolean existsWifiInfo(String ssid) {
        if (TextUtils.isEmpty(ssid)) {
            return false;
        }
        List<WifiInfoBean> infoBeanList;
        try {
            // Matches the SSID column exactly; a null or empty result list means the SSID is not
            // stored.
            infoBeanList = DataSupport.where("SSID = ?", ssid).find(WifiInfoBean.class);
        } catch (Exception e) {
            return false;
        }
        return !(infoBeanList == null || infoBeanList.size() == 0);
    }

    private static String removeSubstring(String source, String substring) {
        // Removes every occurrence; null or empty input is returned unchanged.
        if (!TextUtils.isEmpty(source) && source.contains(substring)) {
            return source.replace(substring, "");
        } else {
            return source;
        }
    }

    public static void createWifiShortcut(Context context) {
        Parcelable iconResource = Intent.ShortcutIconResource.fromContext(context,
                R.drawable.icon_wifi_shortcut);
        //创建intent对象，点击快捷方式时打开主界面
        Intent foreIntent = new Intent(context, AtfMainActivity.class);
        foreIntent.setAction("android.intent.action.SEND");
        foreIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        //标记来自WIFI安全快捷方式
        foreIntent.putExtra("is_action_from_wifi_shortcut", true);

        foreIntent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        //创建intent对象，设置数据以便实现在桌面生成快捷方式
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        //设置快捷方式的名称
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.wifi_shortcut_name));
        //设置快捷方式的资源，即图标
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
        //设置不允许快捷方式重复
        shortcut.putExtra("duplicate", false);
        //设置快捷方式的动作
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, foreIntent);
        //广播来发送快捷方式创建信息
        context.sendBroadcast(shortcut);
        //记录快捷方式已创建
        FeaturePreferences.setBooleanConfig(context,
                NQSPFManager.EnumIMConfig.has_created_wifi_shortcut, true);

        LogUtil2.debug("WiFi-shortcut", "WiFi Security shortcut has been created!");
    }

}
