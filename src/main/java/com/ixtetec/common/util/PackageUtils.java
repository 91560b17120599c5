package com.ixtetec.common.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.ixtetec.xp.common.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Installed packages, this app's version, and the intents that open the store, a browser, an app
 * or the uninstaller.
 */
public class PackageUtils {

    /**
     * The store app's package.
     */
    private static final String GP_PACKAGE = "com.android.vending";

    /**
     * Cached result of the installed package query; SdkReceiver drops it when a package is added
     * or removed.
     */
    public static List<PackageInfo> mPkgInfos;

    public static List<PackageInfo> getAppsOnPhone(Context context, boolean includeSystem) {
        // Filled on first use and reused until something sets it to null. Packages installed in
        // between are not listed.
        if (mPkgInfos == null) {
            mPkgInfos = context.getPackageManager().getInstalledPackages(0);
        }
        // A new list on every call, so callers may change it without touching the cache.
        List<PackageInfo> apps = new ArrayList<PackageInfo>();
        for (PackageInfo info : mPkgInfos) {
            // A package without applicationInfo counts as non-system and is kept.
            boolean system = info.applicationInfo != null
                    && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            if (includeSystem || !system) {
                apps.add(info);
            }
        }
        return apps;
    }

    /**
     * 0 when the package is missing or the query fails.
     */
    public static long getAppInstallTime(PackageManager pm, String packageName) {
        try {
            return pm.getPackageInfo(packageName, 0).firstInstallTime;
        } catch (Exception e) {
            return 0;
        }
    }

    public static long getAppUpdateTime(PackageManager pm, String packageName) {
        try {
            return pm.getPackageInfo(packageName, 0).lastUpdateTime;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Returns "" on failure. versionName itself can still be null when the manifest sets none.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Only NameNotFoundException is caught; other errors reach the caller.
     */
    public static boolean isGpInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(GP_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static Drawable getAppIcon(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Opens a market:// url in the store app.
     */
    public static void downloadAppThroughGP(Context context, String marketUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));
        // Restricts the intent to the store app. Without it nothing starts, and the failure is
        // only logged.
        intent.setPackage(GP_PACKAGE);
        startNewTask(context, intent);
    }

    public static void openBrowserWithUrl(Context context, String url) {
        startNewTask(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * A market:// url goes to the store app when it is installed; any other url, or a market url
     * without the store app, opens in a browser.
     */
    public static void downloadApk(Context context, String url) {
        if (url == null) {
            return;
        }
        if (url.startsWith("market://") && isGpInstalled(context)) {
            downloadAppThroughGP(context, url);
        } else {
            openBrowserWithUrl(context, url.startsWith("market://")
                    ? "https://play.google.com/store/apps/" + url.substring("market://".length()) : url);
        }
    }

    /**
     * Opens this app's own store page.
     */
    public static void downloadSelf(Context context) {
        downloadApk(context, "market://details?id=" + context.getPackageName());
    }

    public static void uninstallSelf(Context context) {
        // Opens the system uninstall dialog, which the user must confirm.
        startNewTask(context, new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + context.getPackageName())));
    }

    /**
     * Same as startApp.
     */
    public static void runApps(Context context, String packageName) {
        startApp(context, packageName);
    }

    public static void startApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // Null when the package is missing or has no launcher activity; nothing starts then.
        if (intent != null) {
            startNewTask(context, intent);
        }
    }

    private static void startNewTask(Context context, Intent intent) {
        // Needed when context is not an activity, such as a service or the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // A missing handler is logged, and the call returns normally.
            LogUtil.w(e);
        }
    }
}
