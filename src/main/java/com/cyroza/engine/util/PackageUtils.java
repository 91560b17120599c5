package com.cyroza.engine.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.util.List;

public final class PackageUtils {
    /**
     * Pass this to getInstalledPackageInfo or getArchivePackageInfo when the signatures are
     * needed; without it PackageInfo.signatures stays null.
     */
    public static final int SIGNATURE_FLAGS = PackageManager.GET_SIGNATURES;

    public static List getInstalledPackages(Context context) {
        // Flag 0 fills only the basic fields of each PackageInfo.
        return context.getPackageManager().getInstalledPackages(0);
    }

    /** The installed package's info, or null when it is not installed. */
    public static PackageInfo getInstalledPackageInfo(Context context, String packageName, int flags) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return null;
        }
    }

    /** The info parsed from an APK file, or null when the file is no APK. */
    public static PackageInfo getArchivePackageInfo(Context context, String path, int flags) {
        try {
            // A null path gives null without asking the package manager.
            return path == null ? null : context.getPackageManager().getPackageArchiveInfo(path, flags);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static Signature[] getSignatures(PackageInfo packageInfo) {
        // Null unless packageInfo was fetched with SIGNATURE_FLAGS.
        return packageInfo.signatures;
    }

    public static long getLastModified(PackageInfo packageInfo) {
        // The install or update time in ms, not the time of a file.
        return packageInfo.lastUpdateTime;
    }

    /**
     * The app's label. Callers point sourceDir at the APK first, so this also reads the label of
     * an APK that is not installed.
     */
    public static String getSigner(Context context, ApplicationInfo applicationInfo) {
        try {
            return String.valueOf(applicationInfo.loadLabel(context.getPackageManager()));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The installed package's version code, or null when it is not installed. */
    public static String getSigVersion(Context context, String packageName) {
        PackageInfo info = getInstalledPackageInfo(context, packageName, 0);
        // Example: versionCode 42 gives "42".
        return info == null ? null : String.valueOf(info.versionCode);
    }
}
