package com.library.caller.job;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

import com.library.caller.utils.DebugLog;

/**
 * Alarm path of the caller ad preload, for systems where the job is not scheduled.
 */
public class UpdateService extends Service {

    public static void scheduleAlarm(Context context, long delayMillis) {
        DebugLog.info("scheduleAlarm: " + delayMillis);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent each time, so a
        // new schedule replaces the pending alarm instead of adding a second one.
        PendingIntent operation = PendingIntent.getService(context, 0,
                new Intent(context, UpdateService.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
        // Counted on the elapsed-realtime clock, so wall-clock changes do not move it, and it
        // wakes the device.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + delayMillis, operation);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The displayed mark is cleared before the preload starts.
        AdPreloadScheduler.clearAdDisplayed();
        AdPreloadScheduler.preloadAd(getApplicationContext());
        // Stops right after starting the preload. With START_NOT_STICKY the system does not
        // restart a killed service; the next alarm starts it again.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
