/*
 * Handles an install-referrer broadcast. It first forwards the broadcast to two other referrer
 * receivers, then resolves a channel id, and does the rest only when that id equals the app's own
 * APP_ID. When it does, it saves which of a fixed set of sibling packages are installed as a
 * comma-separated list in AppPreferences. It also stores the referrer, with this app's package
 * name appended, in the IM config. Whether the install overwrote an earlier one only changes what
 * gets logged. The static package list is rebuilt on every broadcast, just before the report reads
 * it.
 */
package com.jallaren.antivirus.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ixtetec.kr.receiver.KrReferrerReceiver;
import com.ixtetec.xp.receiver.XpReferrerReceiver;
import com.jallaren.antivirus.common.AppBuildConfig;
import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.common.DeviceUtils;
import com.jallaren.antivirus.util.AppPreferences;
import com.jallaren.antivirus.util.LogUtil2;
import com.jallaren.antivirus.util.NQSPFManager;

import java.util.ArrayList;
import java.util.List;

public class CustomAnalyticsReceiver extends BroadcastReceiver {
    /**
     * Static, and refilled by initSuitePackages on each onReceive; reportInstalledSuites reads it
     * right after, so initSuitePackages must run first.
     */
    private static List<String> packageNames;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both forwarders receive the same intent before any filtering, so they run even when the
        // channel check below returns early.
        new XpReferrerReceiver().onReceive(context, intent);
        new KrReferrerReceiver().onReceive(context, intent);

        // The channel id falls back in order: the stored config value, then
        // CommonMethod.getChannelId, then APP_ID. If both lookups are empty, the id becomes APP_ID
        // and the check below passes.
        String subCoopId = NQSPFManager.getInstance(context).imConfig.getString(NQSPFManager.EnumIMConfig.chanelid);
        LogUtil2.debug("CustomReceiver", "==subcoopidString" + subCoopId);
        if (TextUtils.isEmpty(subCoopId)) {
            subCoopId = CommonMethod.getChannelId(context);
            LogUtil2.debug("CustomReceiver", "==subcoopidString=getchannelid=" + subCoopId);
            if (TextUtils.isEmpty(subCoopId)) {
                subCoopId = AppBuildConfig.APP_ID;
                LogUtil2.debug("CustomReceiver", "==subcoopidString=Antivirus_pid=" + subCoopId);
            }
        }
        LogUtil2.info("CustomReceiver", "PID = " + subCoopId);
        // The comparison ignores case. Any other channel returns here, so neither the suite list
        // nor the referrer is stored for it.
        if (!subCoopId.equalsIgnoreCase(AppBuildConfig.APP_ID)) {
            return;
        }

        // A fresh list is built on each call, so package names never pile up as duplicates across
        // broadcasts.
        initSuitePackages();
        //send suits information
        reportInstalledSuites(context, packageNames);
        boolean isOverwriteInstall = DeviceUtils.isOverwriteInstall(context);
        LogUtil2.debug("test", "CustomAnalyticsReceiver: isOverwriteInstall:" + isOverwriteInstall);

        if (intent.hasExtra("referrer")) {
            String referrer = intent.getStringExtra("referrer");
            LogUtil2.debug("test", "CustomAnalyticsReceiver: referrer:" + referrer);
            // Example: a referrer of "utm_source=x" is stored as "utm_source=x&package_name="
            // followed by this app's package name.
            referrer = referrer + "&package_name=" + context.getPackageName();
            // Stored before the overwrite check and in both of its outcomes; the check only
            // decides which line is logged.
            NQSPFManager.getInstance(context).imConfig.put(NQSPFManager.EnumIMConfig.installReferrrer, referrer);

            if (!isOverwriteInstall) {
                LogUtil2.debug("CustomAnalyticsReceiver", "new installation, call GA");
                LogUtil2.debug("CustomAnalyticsReceiver", "referrer = " + context.getPackageName().toString() + referrer);
            } else {
                LogUtil2.debug("CustomAnalyticsReceiver", "Overwrite installation, don't call GA");
            }
        } else {
            LogUtil2.info("CustomReceiver", "referrer is null");
        }

    }

    private static void initSuitePackages() {
        packageNames = new ArrayList<String>();
        packageNames.add("com.jallaren.control");
        packageNames.add("com.jallaren.mobileguard");
        packageNames.add("com.jallaren.aotkiller");
        packageNames.add("com.jallaren.ps");
        packageNames.add("com.jallaren.cc");
        packageNames.add("com.jallaren.cm");
        packageNames.add("com.jallaren.mm");
    }

    /**
     * Looks up each name in mPnames. A NameNotFoundException leaves pi null, so only installed
     * packages append ",label". The labels join in the list's order, not in the order of the if
     * tests.
     */
    private static void reportInstalledSuites(Context context, List<String> mPnames) {
        StringBuilder installedNQProduct = new StringBuilder("");
        for (int i = 0; i < mPnames.size(); i++) {
            PackageInfo pi = null;
            try {
                pi = context.getPackageManager().getPackageInfo(mPnames.get(i), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (pi == null) {
                System.out.println("is not installed" + mPnames.get(i));
            } else {
                if (mPnames.get(i).equals("com.jallaren.control")) {
                    installedNQProduct.append(",control");
                }
                if (mPnames.get(i).equals("com.jallaren.mobileguard")) {
                    installedNQProduct.append(",mobileguard");
                }
                if (mPnames.get(i).equals("com.jallaren.ps")) {
                    installedNQProduct.append(",ps");
                }
                if (mPnames.get(i).equals("com.jallaren.cc")) {
                    installedNQProduct.append(",cc");
                }
                if (mPnames.get(i).equals("com.jallaren.cm")) {
                    installedNQProduct.append(",cm");
                }
                if (mPnames.get(i).equals("com.jallaren.aotkiller")) {
                    installedNQProduct.append(",aotkiller");
                }
                if (mPnames.get(i).equals("com.jallaren.mm")) {
                    installedNQProduct.append(",mm");
                }

            }
        }

        // Example: if only control and ps are installed, the builder holds ",control,ps"; the
        // comma sits at index 0, so the stored value is "control,ps". With nothing installed the
        // builder is empty, indexOf returns -1, and the empty string is stored.
        int comma = installedNQProduct.indexOf(",");
        String installedNQProductFinal;
        if (comma == 0) {
            installedNQProductFinal = installedNQProduct
                    .toString()
                    .substring(comma + 1,
                            installedNQProduct.length());
        } else {
            installedNQProductFinal = installedNQProduct
                    .toString();
        }
        // Written on every run, even when empty, replacing any earlier list.
        AppPreferences.setInstalledNQProduct(context, installedNQProductFinal);
    }

}
