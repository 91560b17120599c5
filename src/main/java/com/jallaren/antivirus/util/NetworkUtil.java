package com.jallaren.antivirus.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jallaren.antivirus.CrashApplication;
import com.jallaren.antivirus.util.connection.ConnectionCheck;
import com.jallaren.system.NetworkChecker;

/**
 * Network state of the application's context.
 */
public class NetworkUtil {

    public static boolean isNetworkAvailable() {
        return NetworkChecker.isNetworkAvailable(CrashApplication.getInstance());
    }

    /** The ConnectivityManager type of the active network (TYPE_WIFI is 1), or -1 when none. */
    public static int getNetworkType() {
        // A missing ConnectivityManager counts as no network.
        ConnectivityManager cm = (ConnectivityManager) CrashApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null ? -1 : info.getType();
    }

    /** Runs ConnectionCheck off the main thread and hands its result to the callback on the main thread. */
    public static void checkRealConnection(final ConnectionCheck.RealConnectionCallback<Boolean> callback) {
        // The probe blocks for up to its two 5 s timeouts, so it runs on the executor.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final boolean connected = ConnectionCheck.isRealConnection();
                HandlerUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        // background is always true, because the result was computed on the
                        // executor, even though this callback runs on the main thread.
                        callback.onResult(connected, true);
                    }
                });
            }
        });
    }
}
