package com.jallaren.android;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.List;

/**
 * Installed packages and the app market.
 */
public class PackageUtils2 {

    private static final String MARKET_URL = "market://details?id=";
    private static final String MARKET_WEB_URL = "https://play.google.com/store/apps/details?id=";

    public static List<PackageInfo> getInstalledPackages(Context context) {
        // Flags 0 leave out activities, permissions and other optional details of each package.
        return context.getPackageManager().getInstalledPackages(0);
    }

    /** Returns null when the package is not installed. */
    public static PackageInfo getInstalledPackage(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** 1 while the package is still installed, else 0. */
    public static int getStayState(Context context, String packageName) {
        // Any lookup failure other than NameNotFoundException propagates.
        return getInstalledPackage(context, packageName) != null ? 1 : 0;
    }

    /** True when an installed app opens market links. */
    public static boolean isMarketAvailable(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_URL + context.getPackageName()));
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    /**
     * Opens the package's market page with the referrer appended ("&referrer=..."), in the web
     * store when no market app is installed.
     */
    public static void openMarket(Context context, String packageName, String referrer) {
        // The referrer is appended unchanged, so it must bring its own "&referrer=" and encoding.
        // Example: "com.a" + "&referrer=x" gives "details?id=com.a&referrer=x"; null gives the
        // bare id.
        String query = packageName + (referrer == null ? "" : referrer);
        String url = (isMarketAvailable(context) ? MARKET_URL : MARKET_WEB_URL) + query;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets a non-Activity context start the store.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // A launch failure is only printed; the caller is not told.
            e.printStackTrace();
        }
    }
}
