/*
 * Static queries about the device, the app package and the network, describing the environment the
 * ad library runs in. Most values are read fresh from the system on each call through the
 * application context from AppContextProvider; only the advertising ID is kept after a successful
 * lookup. The network type takes three steps: getNetworkTypeCode reads a raw code, mapNetworkType
 * folds it into a small set, and getNetworkType2 turns that into a label. It also offers
 * reflection helpers that read or write fields chosen by their declared type, plus checks for the
 * main process and the launch activity.
 */
package com.library.ad.log;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.library.ad.AppContextProvider;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Locale;

public class DeviceInfo {

    /**
     * Holds the last ID from a successful lookup; once it is non-empty, getAdvertisingId returns
     * it without asking again.
     */
    private static String advertisingId;
    /**
     * Both fields start empty and nothing in this class assigns them, so getChannel and
     * getSubChannel return "" and ignore their context argument.
     */
    private static String channel = "";
    private static String subChannel = "";

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getPackageName2() {
        return AppContextProvider.getContext().getPackageName();
    }

    public static String getAdvertisingId(Context context) {
        if (!TextUtils.isEmpty(advertisingId)) {
            return advertisingId;
        }

        // 必须是主进程
        if (!isMainProcess(AppContextProvider.getContext())) {
            return "";
        }

        try {
            Class<?> classAdvertisingId = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            if (classAdvertisingId != null) {
                // getAdvertisingIdInfo must not be called on the main thread; if it is, the
                // exception it throws lands in the catch and null is returned.
                AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                if (adInfo != null) {
                    advertisingId = adInfo.getId();
                    return advertisingId;
                }
            }

        } catch (Exception e) {
            AdUtils.logInfo(e);
        }
        return null;
    }

    public static String getChannel(Context context) {
        return channel;
    }

    public static String getSubChannel(Context context) {
        return subChannel;
    }

    /**
     * Returns null if the package manager can't find this app's own package; getVersionName and
     * getVersionCode turn that into null and -1.
     */
    public static PackageInfo getPackageInfo() {
        PackageManager pm = AppContextProvider.getContext().getPackageManager();
        PackageInfo info = null;
        try {
            info = pm.getPackageInfo(getPackageName2(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info;
    }

    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info != null ? info.versionName : null;
    }

    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info != null ? info.versionCode : -1;
    }

    /**
     * 获取AndroidID
     */
    public static String getAndroidId() {
        // Settings getString yields null when the key is absent, so callers may receive null.
        return Settings.System.getString(AppContextProvider.getContext()
                .getContentResolver(), "android_id");
    }

    /**
     * Takes the first non-empty value from the SIM country, then the network country, then the
     * default locale's country, and upper-cases it, e.g. "us" becomes "US"; a null result becomes
     * "".
     */
    public static String getCountryCode() {
        TelephonyManager tm = (TelephonyManager) AppContextProvider.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String countryCode = tm.getSimCountryIso();
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = tm.getNetworkCountryIso();
        }
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = Locale.getDefault().getCountry();
        }
        return countryCode != null ? countryCode.toUpperCase() : "";
    }

    /**
     * Labels the mapped code: -101 WIFI, 0 UNKNOWN, -1 NULL, 1 2G, 2 3G, 3 4G. mapNetworkType
     * yields only these six codes, so the default branch keeps "NULL" without being reached.
     */
    public static String getNetworkType2() {
        String networkType = "NULL";
        int networkTypeInt = getNetworkTypeCode();
        switch (networkTypeInt) {
            case -101:
                networkType = "WIFI";
                break;
            case 0:
                networkType = "UNKNOWN";
                break;
            case -1:
                networkType = "NULL";
                break;
            case 1:
                networkType = "2G";
                break;
            case 2:
                networkType = "3G";
                break;
            case 3:
                networkType = "4G";
                break;
            default:
                break;
        }
        return networkType;
    }

    /**
     * 获取网络类型
     */
    private static int getNetworkTypeCode() {
        // Stays 0 when the active connection is neither Wi-Fi nor mobile, or when a system call
        // throws.
        int networkType = 0; // 默认未知
        Context context = AppContextProvider.getContext();
        try {
            ConnectivityManager connectManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectManager.getActiveNetworkInfo();
            // A missing NetworkInfo and one that is unavailable or not connected all count as no
            // network (-1).
            if (networkInfo == null || !networkInfo.isAvailable() || !networkInfo.isConnected()) {
                networkType = -1; // 无网络
            } else {
                int type = networkInfo.getType();
                if (type == ConnectivityManager.TYPE_WIFI) {
                    networkType = -101; // wifi
                } else if (type == ConnectivityManager.TYPE_MOBILE) {
                    TelephonyManager tm = (TelephonyManager) context
                            .getSystemService(Context.TELEPHONY_SERVICE);
                    // A raw TelephonyManager constant such as NETWORK_TYPE_LTE, which
                    // mapNetworkType turns into 3 and getNetworkType2 shows as 4G.
                    networkType = tm.getNetworkType();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        networkType = mapNetworkType(networkType);
        return networkType;
    }

    /**
     * Returns the value of the first field declared on the object's own class whose type equals
     * type exactly; inherited fields and subtypes don't match. Yields null when nothing matches or
     * the read is refused.
     */
    public static <T> T getFieldValue(Object object, Type type) {
        if (object == null) {
            return null;
        }

        Class<?> clazz = object.getClass();
        Field[] fields = clazz.getDeclaredFields();
        for (Field field : fields) {
            if (field.getType().equals(type)) {
                try {
                    // Remembers whether the field was already accessible, so the flag is put back
                    // as it was after the read.
                    boolean resetAccessible = field.isAccessible();
                    if (!resetAccessible) {
                        field.setAccessible(true);
                    }
                    T value = (T) field.get(object);
                    if (!resetAccessible) {
                        field.setAccessible(false);
                    }
                    return value;
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Writes value into every field declared on the object's own class whose type equals type, not
     * just the first, restoring each field's accessibility afterwards.
     */
    public static <T> void setFieldValue(Object object, Type type, T value) {
        if (object == null) {
            return;
        }

        Class<?> clazz = object.getClass();
        Field[] fields = clazz.getDeclaredFields();
        for (Field field : fields) {
            if (field.getType().equals(type)) {
                try {
                    boolean resetAccessible = field.isAccessible();
                    if (!resetAccessible) {
                        field.setAccessible(true);
                    }
                    field.set(object, value);
                    if (!resetAccessible) {
                        field.setAccessible(false);
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 当前进程是否为主进程
     */
    public static boolean isMainProcess(Context context) {
        if (context == null) {
            return false;
        }

        // When the process name can't be found it is null, and equals(null) is false, so the
        // result is false.
        String processName = getProcessName(context);
        String packageName = context.getPackageName();

        return packageName.equals(processName);
    }

    /**
     * 获取进程名
     */
    public static String getProcessName(Context context) {
        // Finds this process by matching its pid among the running app processes; returns null
        // when the list is null or holds no match.
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfoList = am.getRunningAppProcesses();
        if (processInfoList == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {
            if (processInfo.pid == pid) {
                return processInfo.processName;
            }
        }
        return null;
    }

    /**
     * 获取启动Activity名称
     */
    public static String getLaunchActivityName(Context context) {
        if (context == null) {
            return null;
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.CUPCAKE) {
            PackageManager pm = context.getPackageManager();
            Intent intent = pm.getLaunchIntentForPackage(context.getPackageName());
            // The class name of the component in the package's launch intent, or null when the app
            // has no launcher entry.
            return intent != null && intent.getComponent() != null ? intent.getComponent().getClassName() : null;
        }
        return null;
    }

    public static String getSdkVersion() {
        return "4.3.7";
    }

    public static int getSdkBuild() {
        return 1812201839;
    }

    public static String getDefaultString() {
        return "";
    }

    /**
     * Passes the sentinel codes -101, 0 and -1 through unchanged and groups telephony types into 1
     * (2G), 2 (3G) and 3 (4G); any other type, including ones not listed, becomes 0.
     */
    private static int mapNetworkType(int networkType) {
        int result = 0;
        switch (networkType) {
            case -101:
                result = -101;
                break;
            case 0:
                result = 0;
                break;
            case -1:
                result = -1;
                break;
            // 2G
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                result = 1;
                break;
            // 3G
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                result = 2;
                break;
            // 4G
            case TelephonyManager.NETWORK_TYPE_LTE:
                result = 3;
                break;
            default:
                break;
        }
        return result;
    }

}
