/*
 * Helpers shared by the package: a debug switch and logger, package state checks used by
 * CommunicationManager, and storage of the finished type set in the private SharedPreferences file
 * "Communication".
 */
package com.jallaren.library.communication;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

class CommunicationUtils {

    /**
     * Set by init; it gates most log calls, though some call sites log regardless.
     */
    static boolean sDebug;

    /**
     * Arguments are joined with ", " and written at debug level under the tag "Communication".
     */
    static void log(String... logs) {
        String join = TextUtils.join(", ", logs);
        Log.d("Communication", join);
    }

    /**
     * 判断是否安装
     *
     * @param context     Context
     * @param packageName 需要检测的包名
     * @return Whether installed
     */
    static boolean isPackageInstalled(Context context, String packageName) {
        ApplicationInfo info;
        try {
            PackageManager manager = context.getPackageManager();
            info = manager.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A package that cannot be found, including one hidden by package visibility rules on
            // Android 11 and later, counts as not installed.
            return false;
        }
        return info != null;
    }

    /**
     * 处于停止状态
     *
     * @param info ApplicationInfo
     * @return Whether stopped
     */
    static boolean isStopped(ApplicationInfo info) {
        return (info.flags & ApplicationInfo.FLAG_STOPPED) != 0x0;
    }

    /**
     * 禁用
     *
     * @param info ApplicationInfo
     * @return Whether disabled
     */
    static boolean isDisabled(ApplicationInfo info) {
        return !info.enabled;
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("Communication", Context.MODE_PRIVATE);
    }

    static void saveFinishedTypes(Context context, Set<String> types) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        // Replaces the whole stored set; apply writes asynchronously.
        editor.putStringSet("FINISHED_COMMUNICATION_TYPES", types);
        editor.apply();
    }

    static Set<String> loadFinishedTypes(Context context) {
        SharedPreferences sp = getPrefs(context);
        // Returns an empty set on first run; the returned set must not be modified, which is why
        // start copies it.
        return sp.getStringSet("FINISHED_COMMUNICATION_TYPES", new HashSet<>());
    }
}
