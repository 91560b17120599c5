/*
 * Static helpers for acting on scan findings: deleting an infected file together with its result
 * record, opening the system uninstall screen, opening the result page, and measuring an APK's
 * size. Two cloud switches also live here and return false. The uninstall helpers share one rule:
 * a stayState of 0 cancels, a package that is not installed is skipped silently, and otherwise an
 * ACTION_DELETE intent with a package: URI is started. The unchecked variants pass -1 and record
 * the package as the last uninstalled virus app. The checked variant uses PackageUtils2's stay
 * state only after a successful cloud request, and records nothing.
 */
package com.jallaren.antivirus.scan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.jallaren.android.PackageUtils2;
import com.jallaren.antivirus.cloud.request.CloudScanner;
import com.jallaren.antivirus.scan.resultdb.ResultDatabase;
import com.jallaren.antivirus.scan.ui.ResultActivity;
import com.jallaren.antivirus.util.LogUtil2;
import com.jallaren.antivirus.util.NQSPFManager;

import java.io.File;

public class ScanCommon {

    public enum EnumVirusEngine {
        other, payment, privacy, remote, spread, expense, system, fraud, rogue, warning, adware, pirated, questionable,
    }

    /**
     * Computed once, when the class loads, from the external storage directory.
     */
    public static final String bluetoothDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/bluetooth";

    public static boolean deleteVirusFile(String filepath, Context context) {
        try {
            // A null, empty or nonexistent path returns false without touching the database.
            if (filepath != null && !TextUtils.isEmpty(filepath)) {
                File f = new File(filepath);
                if (f.exists()) {
                    boolean result = f.delete();
                    // Runs only when delete() succeeds, so the record stays while the file stays.
                    if (result) {
                        ResultDatabase.deleteRecord(context, filepath);
                    }
                    return result;
                }
            }
        } catch (Exception e) {
            // Any exception from the checks or the delete is reported as false.
            return false;
        }
        return false;
    }

    public static void uninstallVirusApp(String packageName, Context context, Activity activity) {
        startUninstallIntent(-1, packageName, context, activity);
        // Recorded after the intent is started, whether or not the user confirms. It is also
        // recorded when the start returned early because the package was not installed.
        NQSPFManager.getInstance(context).jallaRen.put(NQSPFManager.EnumJallaRen.last_uninstall_virus_app, packageName);
    }

    public static void uninstallVirusAppFromContext(String packageName, Context context) {
        startUninstallIntentFromContext(-1, packageName, context);
        NQSPFManager.getInstance(context).jallaRen.put(NQSPFManager.EnumJallaRen.last_uninstall_virus_app, packageName);
    }

    public static void uninstallVirusAppChecked(String packageName, Context context, Activity activity) {
        // When the cloud request has not succeeded, -1 is passed so the stay state cannot suppress
        // the uninstall screen.
        if (CloudScanner.isRequestSuccessful()) {
            startUninstallIntent(PackageUtils2.getStayState(context, packageName), packageName, context, activity);
        } else {
            startUninstallIntent(-1, packageName, context, activity);
        }
    }

    /**
     * Only a stayState of exactly 0 stops the call; the -1 that the unchecked callers pass always
     * gets past this test.
     */
    private static void startUninstallIntent(int stayState, String packageName, Context context, Activity activity) {
        if (stayState == 0) {
            return;
        }
        LogUtil2.debug("Virus", "uninstallPackage packageName=" + packageName);
        PackageManager pm = context.getPackageManager();
        try {
            // Used only as an existence probe: the result is ignored, and NameNotFoundException
            // ends the call.
            pm.getApplicationInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }

        try {
            Uri packageUri = Uri.fromParts("package", packageName, null);
            Intent iUninst = new Intent(Intent.ACTION_DELETE, packageUri);
            iUninst.addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
            );
            // Any exception from startActivity, such as no matching handler, is printed and
            // swallowed.
            activity.startActivity(iUninst);
            LogUtil2.debug("Virus", "uninstallPackage startActivity packageName=" + packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void startUninstallIntentFromContext(int stayState, String packageName, Context context) {
        if (stayState == 0) {
            return;
        }
        LogUtil2.debug("Virus", "uninstallPackage packageName=" + packageName);
        PackageManager pm = context.getPackageManager();
        try {
            pm.getApplicationInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }

        try {
            Uri packageUri = Uri.fromParts("package", packageName, null);
            Intent iUninst = new Intent(Intent.ACTION_DELETE, packageUri);
            // FLAG_ACTIVITY_NEW_TASK is required here because startActivity is called on a plain
            // Context rather than an Activity.
            iUninst.addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
            );
            context.startActivity(iUninst);
            LogUtil2.debug("Virus", "uninstallPackage startActivity packageName=" + packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openResultPage(Context context, Activity activity) {
        LogUtil2.info("test", "===click untreatedEventsSolve");
        // The flag is stored before the result page is launched.
        NQSPFManager.getInstance(context).jallaRen.put(NQSPFManager.EnumJallaRen.booster_isfindvirus, true);
        Intent it = new Intent(context, ResultActivity.class);
        it.putExtra("call_type", 2);
        activity.startActivity(it);
    }

    /**
     * Returns the length in bytes of the file at publicSourceDir, or 0 when the package is not
     * installed.
     */
    public static long getPackageSize(Context context, String pkgName) {
        long packageSize = 0;
        PackageManager pkg = context.getPackageManager();
        PackageInfo pinfo = null;
        try {
            pinfo = pkg.getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return packageSize;
        }
        String path = pinfo.applicationInfo.publicSourceDir;
        File file = new File(path);
        if (file != null) {
            packageSize = file.length();
        }
        return packageSize;
    }

    public static boolean isCloudScanAvailable(Context context) {
        // 云扫描默认不启用
        return false;
    }

    /**
     * Always false, whatever context is passed, like isCloudScanAvailable above.
     */
    public static boolean isCloudUpdateAvailable(Context context) {
        return false;
    }

}
