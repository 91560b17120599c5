/*
 * Gathers device, locale, network and installed-app details for the rest of the SDK, with some
 * values overridable by the local test file through LocalTest. Identity values chain together:
 * getIMEI and getAndroidId both come from getAdvertisingId, and getMCC from the fixed IMSI.
 * getPublisherLanguage picks a UI language by matching the device locale against a comma-separated
 * list from the test file or the app's manifest meta-data, caching that list in a static field;
 * AssetsText builds its file names from this result. The last published language is kept in
 * SdkPreferences so isPublisherLanguageChanged can compare against it.
 */
package com.ixtetec.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.ixtetec.CommonDefine;
import com.ixtetec.common.test.LocalTest;
import com.ixtetec.common.test.TestDataType;
import com.ixtetec.kr.common.KrConstant;
import com.ixtetec.xp.common.SdkPreferences;
import com.ixtetec.xp.common.util.LogUtil;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 获取手机相关信息方法集合.
 */
public class MobileInfoUtils {

    /**
     * Manifest meta-data key holding the supported language list, for example zh,en.
     */
    public static final String NODE = "supportLanguage";
    /**
     * Cached supported languages; filled by getPublisherLanguage and reloaded only while empty, so
     * a list that yields no entries is read again on every call.
     */
    private static List<String> languages = new ArrayList<String>();

    /**
     * 获取mcc
     *
     * @param context 上下文
     * @return mcc
     */
    public static String getMCC(Context context) {
        String imsi = getIMSI(context);
        // Since getIMSI returns fifteen zeros, this yields its first three characters, 000, the
        // same as the fallback for an empty or too short IMSI.
        return TextUtils.isEmpty(imsi) || imsi.length() <= 3 ? "000" : imsi.substring(0, 3);
    }

    /**
     * 获取IMEI
     *
     * @param context 上下文
     * @return IMEI
     */
    public static String getIMEI(Context context) {
        // Returns the advertising ID when available, otherwise fifteen zeros.
        String androidId = getAndroidId(context);
        if (TextUtils.isEmpty(androidId)) {
            return "000000000000000";
        }
        return androidId;
    }

    /**
     * 获取唯一标识
     */
    public static String getAndroidId(Context context) {
        String androidId = getAdvertisingId(context);
        if (TextUtils.isEmpty(androidId)) {
            return "";
        } else {
            return androidId;
        }
    }

    /**
     * 获取本机Mac地址
     *
     * @param context 上下文
     * @return Mac地址
     */
    @SuppressWarnings("unused")
    public static String getLocalMacAddress(Context context) {
        // Only a test file value is used; colons are stripped, so 00:11:22:33:44:55 becomes
        // 001122334455, and without an override the result is empty.
        String lmaca = LocalTest.getInstance().getTestData(TestDataType.WIFI_MAC);
        if (!TextUtils.isEmpty(lmaca)) {
            return lmaca.replace(":", "");
        }
        return "";
    }

    /**
     * 获取操作系统版本
     *
     * @return 操作系统版本
     */
    public static String getOsVersion() {
        // A non-empty test value replaces the platform release string.
        String osVersion = LocalTest.getInstance().getTestData(TestDataType.OS_VERSION);
        if (!TextUtils.isEmpty(osVersion)) {
            return osVersion;
        }

        return Build.VERSION.RELEASE;
    }

    /**
     * 获取操作系统SDK版本号
     *
     * @return 操作系统SDK版本号
     */
    public static String getOsSdkVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /**
     * 获取手机型号
     *
     * @return 手机型号
     */
    public static String getPhoneModel() {
        return Build.MODEL;
    }

    /**
     * 获取语言+国家
     *
     * @return 语言+国家
     */
    public static String getLanguageAndCountry() {
        return Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
    }

    /**
     * 获取语言
     *
     * @return 语言
     */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * 获取国家
     *
     * @return 国家
     */
    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    /**
     * get current timeZone
     *
     * @return current timeZone
     */
    public static String getCurrentTimezoneOffset() {
        TimeZone tz = TimeZone.getDefault();
        // 当前时区相对UTC的偏移
        int tzOffset = tz.getOffset(GregorianCalendar.getInstance(tz).getTimeInMillis());
        // Hours and minutes come from the absolute offset and the sign is added separately; e.g.
        // -19800000 ms gives hours 5 and minutes 30, so the result is -05:30, while UTC+8 gives
        // +08:00.
        String gtm =
                String.format("%02d:%02d", Math.abs(tzOffset / (60 * 60 * 1000)),
                        Math.abs((tzOffset / (60 * 1000)) % 60));
        return (tzOffset >= 0 ? "+" : "-") + gtm;
    }

    /**
     * 获取应用列表
     *
     * @return 应用列表
     */
    public static List<String> getInstalledPackageNames(Context context) {
        List<String> packageNames = new ArrayList<String>();
        try {
            PackageManager packageManager = context.getPackageManager();
            // Flag 0 requests no extra package details; system apps are filtered out below.
            List<PackageInfo> packgeInfos = packageManager.getInstalledPackages(0);
            for (PackageInfo packgeInfo : packgeInfos) {
                // 非系统应用
                if ((packgeInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    packageNames.add(packgeInfo.packageName);
                }
            }
        } catch (Exception e) {
        }
        // A failure returns whatever names were gathered before it, possibly none.
        return packageNames;
    }

    public static List<String> getXpProducts(Context context) {
        // 获得已安装应用列表
        List<String> xpPackageName = MobileInfoUtils.getInstalledPackageNames(context);
        // Removing through the iterator lets the list shrink while it is walked; only names that
        // KrConstant.containsXpProduct accepts remain.
        Iterator<String> iterator = xpPackageName.iterator();
        while (iterator.hasNext()) {
            String packageName = iterator.next();
            if (!KrConstant.containsXpProduct(packageName)) {
                iterator.remove();
            }
        }

        return xpPackageName;
    }

    /**
     * 检测网络
     */
    public static boolean hasActiveNetwork(Context context) {
        ConnectivityManager conn =
                (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conn.getActiveNetworkInfo();
        // True only when an active network exists and reports itself available.
        return info != null && info.isAvailable();
    }

    /**
     * 获取屏幕宽高
     */
    public static void getScreenSize(Context context, int[] size) {
        Display display;
        WindowManager windowManager;
        // An Activity's own window manager is used when given, otherwise the system service.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            windowManager = activity.getWindowManager();
        } else {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        display = windowManager.getDefaultDisplay();

        // API 13 and below use getWidth and getHeight, later versions fill a Point; size must have
        // at least two slots, receiving width then height.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR2) {
            size[0] = display.getWidth();
            size[1] = display.getHeight();
        } else {
            Point point = new Point();
            display.getSize(point);
            size[0] = point.x;
            size[1] = point.y;
        }
    }

    /**
     * 获取发布商支持的语言
     *
     * @param context Context
     * @return 国家＋语言，像en_US
     */
    public static String getPublisherLanguage(Context context) {

        String openLanguage = MobileInfoUtils.getLanguage();

        // Loaded once; an empty entry is removed, so an absent setting, which becomes a single
        // empty entry, leaves the list empty.
        if (languages.size() == 0) {
            try {
                languages = new ArrayList<String>(Arrays.asList(getSupportLanguages(context)));
                languages.remove("");
            } catch (NameNotFoundException e) {
                // A package lookup failure falls back to the device language without caching
                // anything.
                LogUtil.d(e);
                return openLanguage;
            }
        }

        if (languages.size() == 0) {
            return openLanguage;
        }

        // Matching order is exact language_country, then language, then the first listed entry;
        // e.g. list zh,en on a fr_FR device returns zh, and on en_GB returns en.
        String openAreaLanguage = MobileInfoUtils.getLanguageAndCountry();
        if (languages.contains(openAreaLanguage)) {
            return openAreaLanguage;
        }

        if (languages.contains(openLanguage)) {
            return openLanguage;
        }

        return languages.get(0);
    }

    /**
     * 获取发布商支持的语言
     *
     * @param context Context
     * @return String
     * @throws NameNotFoundException NameNotFoundException
     */
    private static String[] getSupportLanguages(Context context) throws NameNotFoundException {

        String supportLanguage = "";
        // The test file's value wins when the test switch is on and the value is non-empty;
        // getParser is set once getInstance has run.
        if (CommonDefine.ENABLE_EXTRA_TEST_FILE) {
            supportLanguage = LocalTest.getInstance().getParser().supportLanguage;
        }

        if (TextUtils.isEmpty(supportLanguage)) {
            ApplicationInfo appInfo =
                    context.getPackageManager().getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);

            Bundle metaData = appInfo.metaData;
            // Missing meta-data or a missing key leaves null, which becomes a single empty entry.
            supportLanguage = metaData == null ? null : metaData.getString(NODE);
        }
        // Entries are split on commas without trimming, so zh, en keeps a leading space on the
        // second entry, which then never matches a locale.
        return supportLanguage == null ? new String[] {""} : supportLanguage.split(",");
    }

    /**
     * 设置上一次的语言
     *
     * @param context  context
     * @param language 语言
     */
    public static void setLastPublisherLanguage(Context context, String language) {
        SdkPreferences pms = SdkPreferences.getInstance(context);
        // Stored under the same preference key that getLastPublisherLanguage reads.
        pms.setString("013", language);
    }

    /**
     * 获取上一次的语言
     *
     * @param context context
     * @return 语言
     */
    public static String getLastPublisherLanguage(Context context) {
        SdkPreferences pms = SdkPreferences.getInstance(context);
        // Empty when never stored, so the first isPublisherLanguageChanged call reports a change.
        return pms.getString("013", "");
    }

    /**
     * 验证当前语言设置状态
     *
     * @return 是否发生改变
     */
    @SuppressWarnings("unused")
    public static boolean isPublisherLanguageChanged(Context context) {

        String publisherLanguage = MobileInfoUtils.getPublisherLanguage(context);

        String lastPublisherLanguage = MobileInfoUtils.getLastPublisherLanguage(context);
        return !publisherLanguage.equals(lastPublisherLanguage);
    }

    /**
     * 获取google广告Id.
     *
     * @param context 上下文
     * @return 广告id
     */
    public static String getAdvertisingId(Context context) {
        try {
            // Checks by reflection that the advertising client class is present, so an app without
            // that library gets an empty result here rather than an error at the call below.
            Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
        } catch (ClassNotFoundException e) {
            LogUtil.d("com.google.android.gms.ads.identifier.AdvertisingIdClient not found, getAdvertisingId failed");
            return "";
        }

        // Google广告ID
        AdvertisingIdClient.Info adInfo = null;
        try {
            // Any Throwable from the library call, including the exception it raises when run on
            // the main thread, is logged and leads to an empty result.
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
        } catch (Throwable e) {
            LogUtil.i(e);
        }

        if (adInfo != null) {
            final String id = adInfo.getId();
            return id;
        }
        return "";
    }

    /**
     * 获取IMSI
     *
     * @param context 上下文
     * @return IMSI
     */
    public static String getIMSI(Context context) {
        return "000000000000000";
    }
}
