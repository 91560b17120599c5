/*
 * A JobService that starts one preload cycle per run, plus scheduleJob, which registers the job.
 * If AppContextProvider is unavailable, onStartJob asks for a reschedule up to two times, then
 * gives up and falls back to AdPreloadScheduler.scheduleNext. Otherwise it clears the displayed
 * flag, starts preloadAd, and finishes the job at once, because the loading continues on the main
 * handler.
 */
package com.library.caller.job;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.library.ad.AppContextProvider;
import com.library.caller.utils.DebugLog;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class UpdateJobService extends JobService {


    /**
     * A fixed id lets scheduleJob cancel and replace the pending job, so at most one is queued.
     */
    private static int jobId = 110100;
    /**
     * This is held on the service instance, so it only counts starts handled by the same instance.
     */
    private int retryCount = 0;

    public UpdateJobService() {

    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    private JobParameters jobParams;

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        jobParams = jobParameters;
        DebugLog.info("开始Job,请求 jobId:", jobParameters.getJobId());

        jobParameters.getJobId();

        if (!AppContextProvider.isAvailable()) {
            if (retryCount < 2) {
                retryCount++;
                // Passing true asks JobScheduler to reschedule this job under its backoff policy.
                jobFinished(jobParams, true);
            } else {
                retryCount = 0;
                jobFinished(jobParams, false);
                AdPreloadScheduler.scheduleNext(this);
            }
        } else {
            AdPreloadScheduler.clearAdDisplayed();

            AdPreloadScheduler.preloadAd(this);
            jobFinished(jobParams, false);
        }

        // Returning true keeps the job open; each path ends it through jobFinished.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        DebugLog.info("停止Job", jobParameters.getJobId());
        // Returning false means a stopped job is not rescheduled.
        return false;
    }


    /**
     * Returns true on Lollipop and above whenever a JobScheduler exists; the schedule result code
     * is only logged.
     */
    public static boolean scheduleJob(Context context, long delayMillis) {
        DebugLog.info("addAlarm: " + delayMillis);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                if (null == jobScheduler) return false;
                jobScheduler.cancel(jobId);
                // The job waits at least delayMillis and needs any network connection.
                JobInfo jobInfo = new JobInfo.Builder(
                        jobId, new ComponentName(context.getPackageName(),
                        UpdateJobService.class.getName()))
                        .setMinimumLatency(delayMillis)
                        .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                        .build();
                int resultCode = jobScheduler.schedule(jobInfo);
                DebugLog.info("JobSchedulerResultCode " +
                        resultCode);
            } catch (Exception e) {
                DebugLog.error(Log.getStackTraceString(e));
            }
            return true;
        }
        return false;

    }
}
