/*
 * Foreground service that picks which package shows the caller screen after a call, when start
 * requests may come from several apps. Each start command carries call info, a package and a
 * priority. The highest priority seen so far wins, sets the show delay and reschedules one shared
 * show task on the main thread. When that task runs, it launches CallerViewActivity in the winning
 * package with the latest call info and then stops the service.
 */
package com.library.caller;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.Process;

import androidx.annotation.Nullable;

import com.library.ad.log.AdUtils;
import com.library.caller.utils.DebugLog;
import com.library.remoteconfig.RemoteConfigManager;

public class CallerHandlerService extends Service {

    /**
     * Latest non-null call info received; commands that omit it keep the earlier value.
     */
    private CallerInfo callInfo;
    private int startCount = 0;
    /**
     * True once a show is posted or disabled; cleared when a higher priority takes over, so that
     * the new delay gets scheduled.
     */
    private boolean delayScheduled = false;
    /**
     * Starts at -1 so that the first command, whose priority defaults to 0, always wins.
     */
    private long priority = -1;
    private long showDelay = 2000;
    private String channelId = getClass().getName();
    private String targetPackage;

    @Override
    public void onCreate() {
        super.onCreate();

        // Must run promptly, because CallerReceiver starts this service with
        // startForegroundService on Android O and later.
        startForeground(10010, createNotification());

        DebugLog.debug(this);
        RemoteConfigManager.getInstance();
        targetPackage = getPackageName();
    }

    private Notification createNotification() {
        Notification notification = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId,
                    getClass().getSimpleName(), NotificationManager.IMPORTANCE_NONE);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
                notification = new Notification.Builder(getApplicationContext(), channelId).build();
            }
        }

        // Covers versions before O and the case where NotificationManager is unavailable.
        if (notification == null) {
            notification = new Notification();
        }
        return notification;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        DebugLog.debug(toString());
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DebugLog.debug(startCount++, Process.myPid(), this, getPackageName());

        if (intent != null) {
            int command = intent.getIntExtra("key_command", -1);
            // Command 1 posts the show task at once; command 2 asks the service to stop.
            if (command == 1) {
                AdUtils.postToMain(getShowTask());
            } else if (command == 2) {
                stopSelf();
            }

            CallerInfo info = intent.getParcelableExtra("call_info");
            if (info != null) {
                callInfo = info;
            }
            if (callInfo == null) {
                DebugLog.error("Caller info is null!!!");
                return START_NOT_STICKY;
            }
            DebugLog.debug(callInfo.toString());

            String targetApkPackage = intent.getStringExtra("call_package");
            long targetPriority = intent.getLongExtra("call_show_priority", 0);
            long delay = intent.getLongExtra("call_show_delay", 2000);
            // The comparison is strict, so an equal priority from a later command keeps the
            // earlier package. CallerReceiver sends Long.MAX_VALUE minus the install time, so an
            // app installed at 1000 outranks one installed at 2000.
            if (targetPriority > priority) {
                priority = targetPriority;
                targetPackage = targetApkPackage;
                showDelay = delay;
                delayScheduled = false;

                if (showTask != null) {
                    // Cancels the pending show so it can be rescheduled with the new winner's
                    // delay; removal works because getShowTask returns the same instance.
                    AdUtils.removeFromMain(getShowTask());
                }
            }
            DebugLog.debug("priorityMap.put", targetPriority, targetApkPackage);

            // A negative delay disables the timed show; after that, only command 1 shows the
            // screen.
            if (showDelay < 0) {
                delayScheduled = true;
            }
            if (!delayScheduled) {
                delayScheduled = true;
                DebugLog.debug("启动 CallerActivity", "延迟启动：" + showDelay + "ms");
                AdUtils.postToMainDelayed(getShowTask(), showDelay);
            } else {
                DebugLog.debug("已启动，" + showDelay + "ms后展示", targetApkPackage);
            }
        }

        return START_NOT_STICKY;
    }

    Runnable showTask;

    private Runnable getShowTask() {
        // Created once so that posting and removing always use the same Runnable instance.
        if (showTask == null) {
            showTask = new Runnable() {
                @Override
                public void run() {
                    DebugLog.debug(getPackageName() + " priority:" + priority, "package:" + targetPackage);

                    if (callInfo != null) {
                        launchCallerView(callInfo, targetPackage);
                    }

                    // The service stops after each run of the task, even when no call info was
                    // available to show.
                    stopSelf();
                }
            };
        }

        return showTask;
    }

    private void launchCallerView(CallerInfo info, String packageName) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, CallerViewActivity.class.getName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("call_info", info);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removes any pending show so it can't run after the service is destroyed.
        AdUtils.removeFromMain(showTask);
    }

}
