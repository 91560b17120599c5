package com.jallaren.antivirus.common;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Running state of the app's protection service.
 */
public class AppStateUtils {

    /**
     * Matched by class name string, so renaming the service class must change this too.
     */
    private static final String MAIN_SERVICE = "com.jallaren.antivirus.atf.AtfMainService";

    public static boolean isServiceRunning(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Since Android 8 this lists only the app's own services, which is enough to find its own
        // service.
        List<ActivityManager.RunningServiceInfo> services = am == null ? null : am.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            if (MAIN_SERVICE.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
