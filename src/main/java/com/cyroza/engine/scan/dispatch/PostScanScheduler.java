/*
 * Delays cache cleanup and persistence by five seconds on one named thread, merging requests that
 * arrive while a run is still waiting.
 */
package com.cyroza.engine.scan.dispatch;

import com.cyroza.engine.scan.cache.ScanEngineLoader;
import com.cyroza.engine.util.NamedThreadFactory;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class PostScanScheduler {
    private static ScheduledExecutorService executor;
    private static ScheduledFuture pending;
    private static int modes;

    static void onTaskDone() {
        shutdownIfIdle();
    }

    // Restarts the delay on every call and merges the requested modes into one run.
    public static synchronized void schedule(ScanEngineLoader cacheManager, int mode) {
        if (executor == null) {
            executor = new ScheduledThreadPoolExecutor(1, new NamedThreadFactory("psr"));
        }

        // A run whose delay has already expired is left alone, and its modes stay in the merged
        // set, so the new run repeats them. For example, calls with 2 and then 4 within five
        // seconds give one run with mode 6.
        if (pending != null && pending.getDelay(TimeUnit.MILLISECONDS) > 0L) {
            pending.cancel(false);
        }

        modes = mode | modes;
        long delaySeconds = 5L;
        pending = executor.schedule(new PostScanRunnable(cacheManager, modes), delaySeconds, TimeUnit.SECONDS);
    }

    /**
     * Called from the finished run. It resets pending and modes so the next schedule starts from
     * its own mode only.
     */
    private static synchronized void shutdownIfIdle() {
        if (executor != null && pending.getDelay(TimeUnit.MILLISECONDS) < 0L) {
            executor.shutdown();
            executor = null;
        }

        pending = null;
        modes = 0;
    }
}
