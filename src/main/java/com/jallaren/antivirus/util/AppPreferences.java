/*
 * Typed getters and setters for app-wide state: first-run and version markers, the installed
 * product, the start page, billing membership and scan-notice times. Each value maps to one key of
 * NQSPFManager.EnumJallaRen. Each public helper goes through a generic get/set pair for its value
 * type, and those pairs all go through getJallaRenStore, so every value lives in the jallaRen
 * store of the NQSPFManager instance. Getters with a default pass it to the store, and those
 * without one let the store answer for a missing key. The two purchase-check methods work as a
 * pair: one records the time and the other measures from it.
 */
package com.jallaren.antivirus.util;

import android.content.Context;
import android.text.TextUtils;

import com.jallaren.antivirus.CrashApplication;
import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.date.TimeUtils;

import java.util.Calendar;

/**
 * 常用配置类
 * <p/>
 * 管理一些常用功能配置
 */
public class AppPreferences {

    /**
     * 下一次软件更新的时间
     */
    public static void setNextSoftUpdateDailyCheckTime(Context context, Calendar next_softupdate_dialycheck_time) {
        // The Calendar is stored as text from TimeUtils.formatCompact, not as a millisecond long,
        // so any reader of this key must parse that same format.
        String time = TimeUtils.formatCompact(next_softupdate_dialycheck_time);
        setJallaRenString(context, NQSPFManager.EnumJallaRen.next_softupdate_dialycheck_time, time);
    }

    //设置云扫描的状态
    public static void setCloudScanState(Context context, Boolean state) {
        // Unboxing with booleanValue() means a null state throws NullPointerException before
        // anything is written.
        setJallaRenBoolean(context, NQSPFManager.EnumJallaRen.cloudscanstate, state.booleanValue());
    }

    /**********************NQSPF基础常用操作*******************/
    public static boolean isFirstRun(Context context) {
        // A key never written reads as true, so a fresh install counts as a first run until
        // something stores false.
        return getJallaRenBooleanOrDefault(context, NQSPFManager.EnumJallaRen.isFirstRun, true);
    }

    public static int getOldVersionCode(Context context) {
        // Uses the store's no-default getInt, so an unset key yields whatever the store returns
        // for a missing int.
        return getJallaRenIntValue(context, NQSPFManager.EnumJallaRen.oldversionCode);
    }

    public static int getCurrentVersionCode(Context context) {
        return getJallaRenIntValue(context, NQSPFManager.EnumJallaRen.currentversioncode);
    }

    public static void setCurrentVersionCode(Context context, int currentversioncode) {
        setJallaRenInt(context, NQSPFManager.EnumJallaRen.currentversioncode, currentversioncode);
    }

    public static String getInstalledNQProduct(Context context) {
        return getJallaRenString(context, NQSPFManager.EnumJallaRen.installedNQProduct);
    }

    /**
     * 记录已安装的产品包名
     */
    public static void setInstalledNQProduct(Context context, String packageName) {
        setJallaRenString(context, NQSPFManager.EnumJallaRen.installedNQProduct, packageName);
    }

    public static void setEditionId(Context context, String id) {
        setJallaRenString(context, NQSPFManager.EnumJallaRen.edtionid, id);
    }


    /********以下为NQSPF内部方法********/

    public static String getJallaRenString(Context context, NQSPFManager.EnumJallaRen key) {
        return getJallaRenStore(context).getString(key);
    }

    public static void setJallaRenString(Context context, NQSPFManager.EnumJallaRen key, String value) {
        getJallaRenStore(context).putString(key, value);
    }

    /**
     * Takes an explicit default, unlike isJallaRenEnabled, which relies on the store's own default
     * for missing keys.
     */
    public static boolean getJallaRenBooleanOrDefault(Context context, NQSPFManager.EnumJallaRen key, boolean defaultValue) {
        return getJallaRenStore(context).getBoolean(key, Boolean.valueOf(defaultValue));
    }

    public static boolean isJallaRenEnabled(Context context, NQSPFManager.EnumJallaRen key) {
        return getJallaRenStore(context).getBoolean(key);
    }

    public static void setJallaRenBoolean(Context context, NQSPFManager.EnumJallaRen key, boolean value) {
        getJallaRenStore(context).putBoolean(key, Boolean.valueOf(value));
    }

    public static int getJallaRenInt(Context context, NQSPFManager.EnumJallaRen key, int defaultValue) {
        return getJallaRenStore(context).getInt(key, defaultValue);
    }

    public static int getJallaRenIntValue(Context context, NQSPFManager.EnumJallaRen key) {
        return getJallaRenStore(context).getInt(key);
    }

    public static void setJallaRenInt(Context context, NQSPFManager.EnumJallaRen key, int value) {
        getJallaRenStore(context).putInt(key, value);
    }

    public static void setJallaRenLong(Context context, NQSPFManager.EnumJallaRen key, long value) {
        getJallaRenStore(context).putLong(key, value);
    }

    public static long getJallaRenLong(Context context, NQSPFManager.EnumJallaRen key) {
        return getJallaRenStore(context).getLong(key);
    }

    public static long getJallaRenLongOrDefault(Context context, NQSPFManager.EnumJallaRen key, long defaultValue) {
        return getJallaRenStore(context).getLong(key, defaultValue);
    }

    /**
     * Every JallaRen read and write goes through the shared jallaRen store of the NQSPFManager
     * instance.
     */
    private static SettingsStore<NQSPFManager.EnumJallaRen> getJallaRenStore(Context context) {
        return NQSPFManager.getInstance(context).jallaRen;
    }

    /**
     * 安装后,是否重复安装
     */
    public static void setOverwriteInstall(Context context, boolean overwriteinstall) {
        setJallaRenBoolean(context, NQSPFManager.EnumJallaRen.overwrithinstall, overwriteinstall);
    }

    public static void setFromAppInfoStorage(Context context, boolean is_from_appinfo_storage) {
        setJallaRenBoolean(context, NQSPFManager.EnumJallaRen.is_from_appinfo_storage, is_from_appinfo_storage);
    }

    /**
     * 安全扫描提醒通知(长时间未扫描)最后的记录时间
     */
    public static void setLastRecordScanNoticeTime(Context context, long last_record_scan_notice_time) {
        // Stored as a raw long with no unit conversion, and getLastRecordScanNoticeTime returns it
        // unchanged; the store decides the value for a key never set.
        setJallaRenLong(context, NQSPFManager.EnumJallaRen.last_record_scan_notice_time, last_record_scan_notice_time);
    }

    /**
     * 取得安全扫描提醒通知(长时间未扫描)最后的记录时间
     */
    public static long getLastRecordScanNoticeTime(Context context) {
        return getJallaRenLong(context, NQSPFManager.EnumJallaRen.last_record_scan_notice_time);
    }

    public static void setShowStartInterstitialThisTime(Context context, boolean b) {
        setJallaRenBoolean(context, NQSPFManager.EnumJallaRen.is_show_start_interstitial_this_time, b);
    }

    public static boolean isShowStartInterstitialThisTime(Context context) {
        // Passes no explicit default, unlike isShowGuide, so an unset flag reads as the store's
        // default for a missing boolean.
        return isJallaRenEnabled(context, NQSPFManager.EnumJallaRen.is_show_start_interstitial_this_time);
    }

    /**
     * Unset on a fresh install: the licence guide is then due exactly where the start page shows
     * it (EU region), so start-up waits for the agreement there and nowhere else.
     */
    public static boolean isShowGuide(Context context) {
        // CommonMethod.isEuRegion is called on every read, even once the key is set, because Java
        // evaluates the argument before the store lookup.
        return getJallaRenBooleanOrDefault(context, NQSPFManager.EnumJallaRen.is_show_guide,
                CommonMethod.isEuRegion(context));
    }

    public static void saveStartConfig(Context context, String startConfig) {
        setJallaRenString(context, NQSPFManager.EnumJallaRen.start_config, startConfig);
    }

    /**
     * True once the start page has run and saved the build's start config.
     */
    public static boolean isStartPageReady(Context context) {
        // TextUtils.isEmpty treats null and "" alike, so a missing key and a saved empty string
        // both read as not ready.
        return !TextUtils.isEmpty(getJallaRenString(context, NQSPFManager.EnumJallaRen.start_config));
    }

    public static void setShowGuide(Context context, boolean b) {
        setJallaRenBoolean(context, NQSPFManager.EnumJallaRen.is_show_guide, b);
    }


    /********* IAB相关 *********/

    /**
     * 是否为会员
     */
    public static boolean isInAppMember(Context ctx) {
        // Defaults to false, so a device with no stored purchase result is treated as a
        // non-member.
        return getJallaRenBooleanOrDefault(ctx, NQSPFManager.EnumJallaRen.isInAppMember, false);
    }

    public static void setInAppMember(Context ctx, boolean isInAppMember) {
        setJallaRenBoolean(ctx, NQSPFManager.EnumJallaRen.isInAppMember, isInAppMember);
    }

    public static boolean isSupportInAppBilling(Context context) {
        // Defaults to true: billing counts as available until setSupportInAppBilling(false) is
        // stored.
        return getJallaRenBooleanOrDefault(context, NQSPFManager.EnumJallaRen.isSupportInAppBilling, true);
    }

    public static void setSupportInAppBilling(Context context, boolean isSupportInAppBilling) {
        setJallaRenBoolean(context, NQSPFManager.EnumJallaRen.isSupportInAppBilling, isSupportInAppBilling);
    }

    /**
     * 记录查询订单的时间,24小时查询一次
     */
    public static void recordPurchaseCheckTime() {
        // Takes no Context and relies on CrashApplication.getInstance() for it. It stores the
        // current wall-clock time that isPurchaseCheckDue measures from.
        Context context = CrashApplication.getInstance();
        setJallaRenLong(context, NQSPFManager.EnumJallaRen.check_purchase_time, System.currentTimeMillis());
    }

    /**
     * 判断距上次查询订单的间隔是否已超过24小时
     */
    public static boolean isPurchaseCheckDue() {
        Context context = CrashApplication.getInstance();
        // A missing record defaults to 0, so the elapsed time is the whole epoch offset and the
        // check is due on first use.
        long recordPurchaseTime = getJallaRenLongOrDefault(context, NQSPFManager.EnumJallaRen.check_purchase_time, 0L);
        // 24 * 60 * 60 * 1000L is 86,400,000 ms. The test is strictly greater, so a check recorded
        // at T is due only from T + 86,400,001. If the clock has moved back past the record, the
        // difference is negative and the check stays not due.
        boolean isPurchaseCheckDue = System.currentTimeMillis() - recordPurchaseTime > 24 * 60 * 60 * 1000L;
        if (!isPurchaseCheckDue) {
            LogUtil2.info("BillingManager", "距离上次成功查询订单时间不足24小时");
        }
        return isPurchaseCheckDue;
    }

}
