/*
 * Runs a periodic, retrying ad preload for CallerManager.callerTag. scheduleNext sets when the
 * next cycle starts, using JobScheduler where possible and an alarm otherwise. preloadAd checks
 * the active hour and ad position, then posts a runnable on the main looper after retryDelayMs.
 * The runnable either loads an ad or calls preloadAd again with a longer delay. Each cycle ends in
 * resetState, which schedules the next cycle. The static fields attemptCount, retryDelayMs and
 * adDisplayed carry state across retries, and setAdDisplayed stops further retries.
 */
package com.library.caller.job;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import com.library.ad.AdLoader;
import com.library.ad.AdManager;
import com.library.ad.core.AdCallback;
import com.library.ad.core.AdInfo;
import com.library.ad.log.AdUtils;
import com.library.caller.CallerManager;
import com.library.caller.utils.ActiveHourChecker;
import com.library.caller.utils.DebugLog;
import com.library.ad.log.DeviceInfo;
import com.library.remoteconfig.RemoteConfigManager;

public class AdPreloadScheduler {

    /**
     * The default is 1,800,000 ms (30 minutes). Debug mode overwrites this public static with
     * 60,000 ms, and the value stays in place afterwards; it is only the fallback when
     * "UPDATE_CALL_AD" is absent.
     */
    public static long intervalMillis = 30 * 60 * 1000L;

    private static HandlerThread workerThread;
    private static Handler mainHandler;

    /**
     * This is the delay before the next posted attempt, and 0 posts at once. It is set to 10 s
     * when the network is down on entry, to attemptCount × 10 s on network retries, and to 0 after
     * a failed load.
     */
    private static long retryDelayMs;

    /**
     * Counts runnable runs since the last resetState and is compared with CALL_RETRY.
     */
    private static long attemptCount;

    /**
     * Once true, the next failure ends the cycle instead of retrying.
     */
    private static boolean adDisplayed;

    public static void scheduleNext(Context context) {

        if (AdLoader.isDebugMode()) {
            intervalMillis = 60 * 1000L;
        }
        long updateCallAdTime = RemoteConfigManager.getInstance().getLong("UPDATE_CALL_AD", intervalMillis);
        boolean isJobScheduled = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            isJobScheduled = UpdateJobService.scheduleJob(context, updateCallAdTime);
        } else {
            DebugLog.info("系统版本 " + Build.VERSION.SDK_INT + " 低于6.0,使用Alarm");
        }
        // scheduleJob returns false only below Lollipop or when no JobScheduler service is
        // returned.
        if (!isJobScheduled) {
            // Job失败，或者系统版本低于6.0则用Alarm
            UpdateService.scheduleAlarm(context, updateCallAdTime);
        }
    }

    /**
     * 简单的记录广告展示状态
     */
    public static void setAdDisplayed() {
        adDisplayed = true;
    }

    public static void clearAdDisplayed() {
        adDisplayed = false;
    }

    /**
     * Every retry re-enters here, so the active-hour and ad-position checks run again on each
     * attempt.
     */
    public static void preloadAd(final Context context) {
        if (!ActiveHourChecker.isActiveHour()) {
            DebugLog.info(" 在非休息时间段内");
            scheduleNext(context);
            return;
        }
        if (!AdLoader.isValidAdPosition(AdManager.getInstance().getAdPosition(CallerManager.callerTag), CallerManager.callerTag)) {
            DebugLog.info(" 广告位 无效 不请求广告");
            scheduleNext(context);
            return;
        }

        // The runnable runs on mainHandler's main looper, so the ad load starts on the main
        // thread.
        if (null == workerThread) {
            workerThread = new HandlerThread("CallerAdRequest", Process.THREAD_PRIORITY_BACKGROUND);
            workerThread.start();
            DebugLog.info(" create HandlerThread:" + workerThread);
        }
        if (null == mainHandler) {
            mainHandler = new Handler(Looper.getMainLooper());
            DebugLog.info(" create Handler:" + mainHandler);
        }
        final boolean networkAvailable = AdUtils.isNetworkConnected();
        DebugLog.info("网络是否可用：" + networkAvailable);
        if (!networkAvailable) {
            // The 10 s default applies only when no delay is pending, so a retry's backoff (e.g.
            // 30,000 ms) is kept.
            if (0 == retryDelayMs) {
                retryDelayMs = 10 * 1000;
            }
        }
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The limit is read on every run, with a default of 5.
                long maxRetryCount = RemoteConfigManager.getInstance().getInt("CALL_RETRY", 5);
                // The counter is incremented before the checks. With a limit of 5, runs 1–4 may
                // retry and run 5 ends the cycle, so at most 5 runs happen.
                attemptCount++;

                String networkType = DeviceInfo.getNetworkType2();
                DebugLog.info("当前网络是：" + networkType);
                boolean isNetworkAvailable = AdUtils.isNetworkConnected();
                // Only "WIFI" and "4G" count as usable; any other network type takes the
                // delayed-retry branch as if offline.
                if (isNetworkAvailable && ("WIFI".equals(networkType) || "4G".equals(networkType))
                ) {
                    DebugLog.info(
                            "preloadAd AdManager " + CallerManager.callerTag,
                            "try count:" + attemptCount);
                    AdLoader adLoader = new AdLoader(CallerManager.callerTag);
                    adLoader.setListener(new AdCallback.SimpleAdCallback() {
                        @Override
                        public void onAdFailed(AdInfo adInfo) {
                            super.onAdFailed(adInfo);

                            // A failed load retries immediately because the delay is reset to 0.
                            if (!adDisplayed && attemptCount < maxRetryCount) {
                                retryDelayMs = 0;
                                preloadAd(context);
                            } else {
                                DebugLog.info("重试次数已到:" + maxRetryCount, "或者 结果界面已显示，停止重试");
                                resetState(context);
                            }
                        }

                        @Override
                        public void onAdLoaded(AdInfo adInfo) {
                            super.onAdLoaded(adInfo);
                            DebugLog.info("请求成功：");
                            resetState(context);
                        }
                    });
                    adLoader.load();
                } else {
                    if (!adDisplayed && attemptCount < maxRetryCount) {

                        // Linear backoff: attempt 1 waits 10,000 ms, attempt 2 waits 20,000 ms,
                        // attempt 4 waits 40,000 ms.
                        retryDelayMs = attemptCount * 10 * 1000L;

                        preloadAd(context);
                    } else {
                        // The delay is zeroed so the next cycle's first post is not delayed,
                        // unless it starts offline.
                        retryDelayMs = 0;
                        resetState(context);
                    }
                    // Logged after preloadAd returns, so it reports the delay that was just used.
                    DebugLog.info("preloadAd isNetworkAvailable false， delay：" + retryDelayMs);
                }
            }
        };
        mainHandler.postDelayed(runnable, retryDelayMs);
    }

    /**
     * Ends a cycle: clears the counter and flag, schedules the next cycle, and quits the worker
     * thread's looper if one was created.
     */
    private static void resetState(Context context) {
        attemptCount = 0;
        adDisplayed = false;
        scheduleNext(context);
        if (null != workerThread) {
            workerThread.quit();
        }
    }
}
