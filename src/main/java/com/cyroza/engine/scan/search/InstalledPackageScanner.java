/*
 * Turns the installed packages from PackageUtils into ScanTask objects carrying the package info,
 * its source APK path, the package name as engine dir and the system flag. collect returns them as
 * a list, and scan hands them to a callback one at a time. Both check a volatile cancelled flag
 * before each package, and skipSystem drops packages that have FLAG_SYSTEM set.
 */
package com.cyroza.engine.scan.search;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.cyroza.engine.scan.ScanTask;
import com.cyroza.engine.util.PackageUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class InstalledPackageScanner implements ScanSource {
    /**
     * Once set, it stays true until setCancelled(false), so a later collect or scan also ends at
     * once.
     */
    private volatile boolean cancelled;
    private final Context context;
    private final boolean skipSystem;
    private final int scanMode;

    public InstalledPackageScanner(Context context, boolean skipSystem, int scanMode) {
        this.context = context;
        this.skipSystem = skipSystem;
        this.scanMode = scanMode;
    }

    private void applyScanMode(ScanTask scanTask) {
        if (scanMode > 0) {
            scanTask.scanMode = scanMode;
        }
    }

    @Override
    public final List collect() {
        if (cancelled) {
            return Collections.emptyList();
        }
        List packages = PackageUtils.getInstalledPackages(context);
        List arrayList = new ArrayList();
        Iterator it = packages.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            } else if (cancelled) {
                // Cancelling mid-loop throws away the tasks gathered so far instead of returning a
                // partial list.
                arrayList = Collections.emptyList();
                break;
            } else {
                PackageInfo packageInfo = (PackageInfo) it.next();
                // FLAG_SYSTEM is one bit of ApplicationInfo.flags, so the mask test holds whatever
                // other bits are set.
                boolean isSystem = (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
                if (!(isSystem && skipSystem)) {
                    ScanTask scanTask = new ScanTask();
                    scanTask.meta.isSystem = isSystem;
                    scanTask.meta.setPackageInfo(packageInfo);
                    scanTask.meta.filePath = packageInfo.applicationInfo.sourceDir;
                    scanTask.meta.setEngineDir(packageInfo.packageName);
                    scanTask.meta.isInstalled = true;
                    applyScanMode(scanTask);
                    arrayList.add(scanTask);
                }
            }
        }
        return arrayList;
    }

    @Override
    public final void scan(ScanCallback callback) {
        callback.onStart();
        // Cancelled before the start, the scan returns after onStart with no onTotal or onFinish.
        if (cancelled) {
            return;
        }
        List packages = PackageUtils.getInstalledPackages(context);
        // Without skipping, the package count is the exact total, so it is reported up front. With
        // skipping, the total is known only after the loop, so 120 packages with 40 system ones
        // report 80 at the end.
        if (!skipSystem) {
            callback.onTotal(packages.size());
        }
        int count = 0;
        for (PackageInfo packageInfo : (List<PackageInfo>) packages) {
            if (cancelled) {
                return;
            }
            boolean isSystem = (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            if (!(isSystem && skipSystem)) {
                ScanTask scanTask = new ScanTask();
                scanTask.meta.isSystem = isSystem;
                scanTask.meta.setPackageInfo(packageInfo);
                scanTask.meta.filePath = packageInfo.applicationInfo.sourceDir;
                scanTask.meta.setEngineDir(packageInfo.packageName);
                scanTask.meta.isInstalled = true;
                applyScanMode(scanTask);
                // A refused task, like cancellation, returns without onFinish, and with skipSystem
                // also without onTotal.
                if (!callback.onTask(scanTask)) {
                    return;
                }
                count++;
            }
        }
        if (skipSystem) {
            callback.onTotal(count);
        }
        callback.onFinish(count);
    }

    @Override
    public final void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
