package com.ixtetec.kr;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ixtetec.kr.task.KrTaskFactory;
import com.ixtetec.kr.util.KrUtil;

/**
 * Retries the sessions and messages kept in the database after a failed upload, at most once
 * every three hours; KrTaskFactory stops it when no task is left.
 */
public class KrService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (KrUtil.canRetryNow(this)) {
            // The time is stored before the tasks start, so any start within the retry gap stops
            // at once.
            KrUtil.updateRetryTime(this);
            KrTaskFactory.instance(this).startSessionRetryTask();
            KrTaskFactory.instance(this).startMessageRetryTask();
        } else {
            stopSelf();
        }
        // The system does not restart it after killing it; the next start request retries.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started only; it cannot be bound.
        return null;
    }
}
