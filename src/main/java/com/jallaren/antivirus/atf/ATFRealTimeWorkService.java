/*
 * Background job for one installed package, named in the "packageName" extra. It hands the package
 * to AppInstallMonitor and caches the app's icon unless the stored low-display flag is true. It
 * then holds the job open by polling until AppInstallMonitor.monitorFlag is true. Exceptions from
 * the install monitor are reported through EventTracker and do not stop the icon caching or the
 * wait.
 */
package com.jallaren.antivirus.atf;

import android.content.Intent;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.jallaren.antivirus.analytics.EventTracker;
import com.jallaren.antivirus.atf.custom.AppIconManager;
import com.jallaren.antivirus.scan.AppInstallMonitor;
import com.jallaren.antivirus.util.LogUtil2;
import com.jallaren.antivirus.util.NQSPFManager;

public class ATFRealTimeWorkService extends JobIntentService {
    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        LogUtil2.debug("test", "ATFRealTimeWorkService-- onHandleIntent");
        // May be null if the extra is missing. It is passed on unchecked to both the monitor and
        // the icon cache.
        String installPackageName = intent.getStringExtra("packageName");
        try {
            AppInstallMonitor.onAppInstalled(getApplicationContext(),
                    installPackageName);
        } catch (Exception e) {
            EventTracker.logError("RealTimeBaiKe---->"
                    + e.getLocalizedMessage());
        }
        AppIconManager appIconManager = new AppIconManager(getApplicationContext());
        // Defaults to false, so the icon is cached unless this flag was stored as true.
        boolean isdisplayMetricsLow = NQSPFManager.getInstance(getApplicationContext()).jallaRen
                .getBoolean(NQSPFManager.EnumJallaRen.isDisplayMetricsbelow540, false);
        if (!isdisplayMetricsLow) {
            appIconManager.cacheIcon(installPackageName);
        }

        // 等待AppInstallMonitor完成后才结束任务
        while (true) {
            if (AppInstallMonitor.monitorFlag.get()) {
                break;
            } else {
                SystemClock.sleep(500);
            }
        }
        LogUtil2.debug("test", "ATFRealTimeWorkService-- onHandleIntent end------");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil2.debug("test", "ATFRealTimeWorkService-- onDestory");
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        LogUtil2.debug("test", "ATFRealTimeWorkService-- onStart startId=" + startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil2.debug("test", "ATFRealTimeWorkService-- onCreate");
    }
}
