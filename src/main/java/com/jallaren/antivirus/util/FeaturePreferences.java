/*
 * Switches and settings for features such as scan notices, the call, Wi-Fi and uninstall
 * reminders, swipe, weather, charging boost, ad placements and encyclopedia tips, each mapped to
 * one NQSPFManager.EnumIMConfig key. The typed public helpers delegate to generic get/set methods
 * for each value type, and those all go through getConfigStore. Every value therefore sits in the
 * imConfig store of the NQSPFManager instance. Each read either passes its own default or relies
 * on the store's default for a missing key. A few checks read the device instead: telephony
 * support via PackageManager and the coarse-location permission grant.
 */
package com.jallaren.antivirus.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.HashSet;
import java.util.Set;

/**
 * 特性订制类
 * <p/>
 * 管理一些开关、配置参数操作
 */
public class FeaturePreferences {

    public static boolean isScanNoticeSwitch(Context context) {
        // Defaults to true, so scan notices are on until the user turns them off; the uninstall,
        // Wi-Fi and call reminder switches below share this default.
        return getBooleanConfig(context, NQSPFManager.EnumIMConfig.atf_scan_notice_switch, true);
    }

    public static void setScanNoticeSwitch(Context context, boolean isChecked) {
        setBooleanConfig(context, NQSPFManager.EnumIMConfig.atf_scan_notice_switch, isChecked);
    }

    public static boolean isUninstallRemindSwitch(Context context) {
        return getBooleanConfig(context, NQSPFManager.EnumIMConfig.atf_uninstall_remind_switch, true);
    }

    public static void setUninstallRemindSwitch(Context context, boolean isChecked) {
        setBooleanConfig(context, NQSPFManager.EnumIMConfig.atf_uninstall_remind_switch, isChecked);
    }

    public static boolean isWifiRemindSwitch(Context context) {
        return getBooleanConfig(context, NQSPFManager.EnumIMConfig.atf_wifi_remind_switch, true);
    }

    public static void setWifiRemindSwitch(Context context, boolean isChecked) {
        setBooleanConfig(context, NQSPFManager.EnumIMConfig.atf_wifi_remind_switch, isChecked);
    }

    public static boolean isCallRemindSwitch(Context context) {
        return getBooleanConfig(context, NQSPFManager.EnumIMConfig.atf_call_remind_switch, true);
    }

    public static void setCallRemindSwitch(Context context, boolean isChecked) {
        setBooleanConfig(context, NQSPFManager.EnumIMConfig.atf_call_remind_switch, isChecked);
    }

    public static boolean isSwipeSwitchStatusSixteen(Context context) {
        // Only the exact value 16 counts; any other stored int, including the store's value for a
        // missing key, gives false.
        int swipe_switch_status = FeaturePreferences.getSwipeSwitchStatus(context);
        return (swipe_switch_status == 16);
    }

    public static boolean isSwipeSwitchStatusThirtyTwo(Context context) {
        // Same test against 32; since one stored int backs both checks, at most one of them can be
        // true at a time.
        int swipe_switch_status = FeaturePreferences.getSwipeSwitchStatus(context);
        return (swipe_switch_status == 32);
    }

    private static int getSwipeSwitchStatus(Context context) {
        // Uses getIntConfigValue, which passes no default, so an unset key reads as whatever the
        // store returns for a missing int.
        return getIntConfigValue(context, NQSPFManager.EnumIMConfig.atf_swipe_switch_status);
    }


    /**
     * 参考值: 32 或 16
     */
    public static void setSwipeSwitchStatus(Context context, int swipeSwitchStatus) {
        // Any int is stored as given, but only 16 and 32 are recognised by the checks above, so
        // any other value makes isSwipeUnavailable true.
        setIntConfig(context, NQSPFManager.EnumIMConfig.atf_swipe_switch_status, swipeSwitchStatus);
    }

    public static boolean isSwipeReminder(Context context) {
        // The reminder defaults to on, while the guide flag in the next getter defaults to off.
        return getBooleanConfig(context, NQSPFManager.EnumIMConfig.atf_swipe_reminder, true);
    }

    public static boolean isSwipeGuideShow(Context context) {
        return getBooleanConfig(context, NQSPFManager.EnumIMConfig.atf_swipe_guide_show, false);
    }

    public static void setSwipeReminder(Context context, boolean isChecked) {
        setBooleanConfig(context, NQSPFManager.EnumIMConfig.atf_swipe_reminder, isChecked);
    }

    public static void setCallRemindAntiEavesDroppingSwitch(Context context, int value) {
        // Stores the raw int; isAntiEavesdroppingEnabled treats only 4 as enabled, so any other
        // value written here reads as off.
        setIntConfig(context, NQSPFManager.EnumIMConfig.atf_call_remind_antieaves_dropping_switch, value);
    }

    /** The switch reads 4 once anti-eavesdropping is on and 8 after the phone permission is denied. */
    public static boolean isAntiEavesdroppingEnabled(Context context) {
        // An unset key falls back to 0, which is not 4, so anti-eavesdropping reads as off until 4
        // is stored.
        return getIntConfig(context, NQSPFManager.EnumIMConfig.atf_call_remind_antieaves_dropping_switch, 0) == 4;
    }

    /** Anti-eavesdropping watches calls, so it needs a phone. */
    public static boolean isAntiEavesdroppingAvailable(Context context) {
        // Returns false on a device that lacks PackageManager.FEATURE_TELEPHONY, whatever the
        // stored switch holds.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    public static boolean isCallRemindSwitchDefault(Context context) {
        // Defaults to false, unlike the call reminder switch itself, which defaults to true.
        return getBooleanConfig(context, NQSPFManager.EnumIMConfig.atf_call_remind_switch_default, false);
    }

    public static void setCallRemindSwitchDefault(Context context, boolean isChecked) {
        setBooleanConfig(context, NQSPFManager.EnumIMConfig.atf_call_remind_switch_default, isChecked);
    }

    public static boolean isDuWeatherSwitch(Context context) {
        // The weather switch, its settings-page switch and its default flag all read as true until
        // something stores false.
        return getBooleanConfig(context, NQSPFManager.EnumIMConfig.atf_du_weather_switch, true);
    }

    public static void setDuWeatherSwitch(Context context, boolean isChecked) {
        setBooleanConfig(context, NQSPFManager.EnumIMConfig.atf_du_weather_switch, isChecked);
    }

    public static boolean isDuWeatherSettingsSwitch(Context context) {
        return getBooleanConfig(context, NQSPFManager.EnumIMConfig.atf_du_weather_settings_switch, true);
    }

    public static void setDuWeatherSettingsSwitch(Context context, boolean isChecked) {
        setBooleanConfig(context, NQSPFManager.EnumIMConfig.atf_du_weather_settings_switch, isChecked);
    }

    public static boolean isDuWeatherSwitchDefault(Context context) {
        return getBooleanConfig(context, NQSPFManager.EnumIMConfig.atf_du_weather_switch_default, true);
    }


    public static boolean isChargingBoostClosed(final Context context) {
        // The charging-boost flags below all default to false.
        return getBooleanConfig(context, NQSPFManager.EnumIMConfig.atf_charging_boost_closed, false);
    }

    public static void setChargingBoostClosed(final Context context, final boolean isChecked) {
        setBooleanConfig(context, NQSPFManager.EnumIMConfig.atf_charging_boost_closed, isChecked);
    }

    public static boolean isChargingBoostSwitch(final Context context) {
        return getBooleanConfig(context, NQSPFManager.EnumIMConfig.atf_charging_boost_switch, false);
    }

    public static void setChargingBoostSwitch(final Context context, final boolean isChecked) {
        setBooleanConfig(context, NQSPFManager.EnumIMConfig.atf_charging_boost_switch, isChecked);
    }

    public static boolean isChargingBoostInitApps(final Context context) {
        return getBooleanConfig(context, NQSPFManager.EnumIMConfig.atf_charging_boost_init_apps, false);
    }

    public static void setChargingBoostInitApps(final Context context, final boolean isChecked) {
        setBooleanConfig(context, NQSPFManager.EnumIMConfig.atf_charging_boost_init_apps, isChecked);
    }

    public static Set<String> getChargingBoostInstalledApps(final Context context) {
        // Falls back to a fresh empty HashSet when the key is missing, since getStringSetConfig
        // passes that as the default.
        return getStringSetConfig(context, NQSPFManager.EnumIMConfig.atf_charging_boost_installed_apps);
    }

    public static void setChargingBoostInstalledApps(final Context context, final Set<String> installedApps) {
        // installedApps must be non-null here, because size() is called for the log line before
        // setStringSetConfig, which itself would accept null.
        LogUtil2.debug("CommonMethod", "enter setChargingBoostInstalledApps and size = " + installedApps.size());
        // An empty set clears the key rather than storing an empty value.
        setStringSetConfig(context, NQSPFManager.EnumIMConfig.atf_charging_boost_installed_apps, installedApps);
    }


    public static Set<String> getNeverAskPermissions(final Context context) {
        return getStringSetConfig(context, NQSPFManager.EnumIMConfig.atf_never_ask_permissions);
    }

    public static void setNeverAskPermissions(final Context context, final Set<String> permissions) {
        // permissions must be non-null, since size() is read for logging first; an empty set
        // removes the key.
        LogUtil2.debug("CommonMethod", "enter setNeverAskPermissions and size = " + permissions.size());
        setStringSetConfig(context, NQSPFManager.EnumIMConfig.atf_never_ask_permissions, permissions);
    }

    public static void setPhonePermissionGranted(Context context, boolean granted) {
        setBooleanConfig(context, NQSPFManager.EnumIMConfig.atf_phone_permission_granted, granted);
    }

    public static int getChargingBoostShowGuide(final Context context) {
        // Defaults to 0 when no guide state has been stored.
        return getIntConfig(context, NQSPFManager.EnumIMConfig.atf_charging_boost_show_guide, 0);
    }

    public static void setChargingBoostShowGuide(final Context context, int showGuide) {
        setIntConfig(context, NQSPFManager.EnumIMConfig.atf_charging_boost_show_guide, showGuide);
    }

    public static void setFirstInitTime(Context context, long initTime) {
        setLongConfig(context, NQSPFManager.EnumIMConfig.atf_first_init_time, initTime);
    }

    public static long getFirstInitTime(Context context) {
        // Read with no default, so before setFirstInitTime runs the result is the store's value
        // for a missing long.
        return getLongConfig(context, NQSPFManager.EnumIMConfig.atf_first_init_time);
    }

    // ATF概念配置 end =====

    /********以下为内部方法********/

    public static String getStringConfig(Context context, NQSPFManager.EnumIMConfig key, String defaultStr) {
        return getConfigStore(context).getString(key, defaultStr);
    }

    public static String getStringConfigValue(Context context, NQSPFManager.EnumIMConfig key) {
        return getConfigStore(context).getString(key);
    }

    public static void setStringConfig(Context context, NQSPFManager.EnumIMConfig key, String value) {
        getConfigStore(context).putString(key, value);
    }

    public static Set<String> getStringSetConfig(Context context, NQSPFManager.EnumIMConfig key) {
        return getConfigStore(context).getStringSet(key, new HashSet<String>());
    }

    public static void setStringSetConfig(Context context, NQSPFManager.EnumIMConfig key, Set<String> value) {
        // The key is removed first so that a write always replaces the old set; without this, a
        // null or empty value would leave the previous set in place.
        getConfigStore(context).remove(key);
        // Only a non-empty set is written back, so null and empty both end as an absent key, which
        // getStringSetConfig then reads as its empty default.
        if (value != null && value.size() > 0) {
            getConfigStore(context).putStringSet(key, value);
        }
    }

    public static boolean getBooleanConfig(Context context, NQSPFManager.EnumIMConfig key, boolean defaultValue) {
        return getConfigStore(context).getBoolean(key, Boolean.valueOf(defaultValue));
    }

    public static void setBooleanConfig(Context context, NQSPFManager.EnumIMConfig key, boolean value) {
        getConfigStore(context).putBoolean(key, Boolean.valueOf(value));
    }

    public static int getIntConfig(Context context, NQSPFManager.EnumIMConfig key, int defaultValue) {
        return getConfigStore(context).getInt(key, defaultValue);
    }

    public static int getIntConfigValue(Context context, NQSPFManager.EnumIMConfig key) {
        return getConfigStore(context).getInt(key);
    }

    public static void setIntConfig(Context context, NQSPFManager.EnumIMConfig key, int value) {
        getConfigStore(context).putInt(key, value);
    }

    /** The ad network (1 Kika, 2 AdMob) the ad platform server named for a placement, 1 to 6. */
    public static void setPlacementAdType(Context context, int placement, int adType) {
        // The key name is built from the number; for example, placement 3 gives
        // "placement3_ad_type". Enum.valueOf throws IllegalArgumentException when no EnumIMConfig
        // constant has that name, so an unknown placement fails here.
        setIntConfig(context, NQSPFManager.EnumIMConfig.valueOf("placement" + placement + "_ad_type"), adType);
    }

    /** The ad network a placement was given, AdMob (2) until the server names one. */
    public static int getPlacementAdType(Context context, int placement) {
        // Uses the same name lookup as the setter, so an unknown placement throws instead of
        // returning the default of 2.
        return getIntConfig(context, NQSPFManager.EnumIMConfig.valueOf("placement" + placement + "_ad_type"), 2);
    }

    /** Whether the encyclopedia page's card guide was shown on its details (0) or related (1) tab. */
    public static boolean isBaikeTipShown(Context context, int page) {
        // Only page 0 picks the details key; every other value, not just 1, picks the related key.
        return getBooleanConfig(context, page == 0 ? NQSPFManager.EnumIMConfig.atf_baike_details_tip_shown
                : NQSPFManager.EnumIMConfig.atf_baike_related_tip_shown, false);
    }

    public static void setBaikeTipShown(Context context, int page) {
        // Always writes true; nothing here sets either tip flag back to false.
        setBooleanConfig(context, page == 0 ? NQSPFManager.EnumIMConfig.atf_baike_details_tip_shown
                : NQSPFManager.EnumIMConfig.atf_baike_related_tip_shown, true);
    }

    public static void setBaikeDetailScrolled(Context context, boolean scrolled) {
        setBooleanConfig(context, NQSPFManager.EnumIMConfig.atf_baike_detail_scrolled, scrolled);
    }

    public static void setLongConfig(Context context, NQSPFManager.EnumIMConfig key, long value) {
        getConfigStore(context).putLong(key, value);
    }

    public static long getLongConfig(Context context, NQSPFManager.EnumIMConfig key) {
        return getConfigStore(context).getLong(key);
    }

    private static SettingsStore<NQSPFManager.EnumIMConfig> getConfigStore(Context context) {
        // Resolved through NQSPFManager.getInstance on each call; nothing is cached in this class.
        return NQSPFManager.getInstance(context).imConfig;
    }

    public static void setFullTaskStatus(Context context, boolean fullTaskStatus) {
        setBooleanConfig(context, NQSPFManager.EnumIMConfig.full_task_status, fullTaskStatus);
    }

    public static boolean isFullTaskStatus(Context context) {
        // The full-task and full-charging flags both read as false until set.
        return getBooleanConfig(context, NQSPFManager.EnumIMConfig.full_task_status, false);
    }

    public static void setFullChargingStatus(Context context, boolean fullChargingStatus) {
        setBooleanConfig(context, NQSPFManager.EnumIMConfig.full_charging_status, fullChargingStatus);
    }

    public static boolean isFullChargingStatus(Context context) {
        return getBooleanConfig(context, NQSPFManager.EnumIMConfig.full_charging_status, false);
    }

    /**
     * 记录trickle时间
     */
    public static void setTrickleTime(Context context, long trickle_time) {
        setLongConfig(context, NQSPFManager.EnumIMConfig.set_trickle_time_time, trickle_time);
    }

    /**
     * 是否为新版本首次扫描
     */
    public static boolean isFirstScanInThisVersion(Context context) {
        // This flag and the init-first-scan flag below default to false, so they read as set only
        // after their setters store true.
        return getBooleanConfig(context, NQSPFManager.EnumIMConfig.isFirstScanInThisVersion, false);
    }

    public static void setFirstScanInThisVersion(Context context, boolean isFirstScanInThisVersion) {
        setBooleanConfig(context, NQSPFManager.EnumIMConfig.isFirstScanInThisVersion, isFirstScanInThisVersion);
    }

    /**
     * 是否是初始化首次扫描
     */
    public static boolean isInitFirstScanInThisVersion(Context context) {
        return getBooleanConfig(context, NQSPFManager.EnumIMConfig.isInitFirstScanInThisVersion, false);
    }

    public static void setInitFirstScanInThisVersion(Context context, boolean isInitFirstScanInThisVersion) {
        setBooleanConfig(context, NQSPFManager.EnumIMConfig.isInitFirstScanInThisVersion, isInitFirstScanInThisVersion);
    }

    /**
     * 两天后提醒过没有
     */
    public static boolean isShowTwoDayScanNotice(Context context) {
        // Defaults to false, so the two-day notice counts as not yet shown on a fresh install.
        return getBooleanConfig(context, NQSPFManager.EnumIMConfig.isShowTwoDayScanNotice, false);
    }

    /**
     * 两天后提醒过没有
     */
    public static void setShowTwoDayScanNotice(Context context, boolean isShowTwoDayScanNotice) {
        setBooleanConfig(context, NQSPFManager.EnumIMConfig.isShowTwoDayScanNotice, isShowTwoDayScanNotice);
    }

    /**
     * The call reminder needs a phone.
     */
    public static boolean isCallReminderSupported(Context context) {
        // Same FEATURE_TELEPHONY test as isAntiEavesdroppingAvailable, so both give the same
        // answer on one device.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    /**
     * Swipe is offered only once its switch status has been set (16 on, 32 off).
     */
    public static boolean isSwipeUnavailable(Context context) {
        // True when the stored status is neither 16 nor 32, which covers an unset key and any
        // other int written by setSwipeSwitchStatus.
        return !isSwipeSwitchStatusSixteen(context) && !isSwipeSwitchStatusThirtyTwo(context);
    }

    /**
     * The weather needs the device location.
     */
    public static boolean isWeatherAvailable(Context context) {
        // checkCallingOrSelfPermission checks this app's own grant unless it runs while handling
        // an IPC from another process, in which case the caller's grant counts. Only coarse
        // location is tested, and no stored switch is read.
        return context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }
}
