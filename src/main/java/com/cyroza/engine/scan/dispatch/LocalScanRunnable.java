/*
 * Resolves one scan task on the device. It prefers a fresh cloud-cache entry, then a local-cache
 * entry, then a local scan when the file is small enough; otherwise it marks the task as too large
 * and reports it. run does this and hands the result to the callback with state 2. scanNow does it
 * inline and can also schedule cache persistence. Static counters shared by all instances track
 * the mean time between scans, which getScanIntervalMillis exposes.
 */
package com.cyroza.engine.scan.dispatch;

import android.content.Context;
import android.text.TextUtils;

import com.cyroza.engine.scan.ScanOptionProvider;
import com.cyroza.engine.scan.ScanTask;
import com.cyroza.engine.scan.cache.ScanEngineLoader;
import com.cyroza.engine.scan.config.policy.ScanPolicy;
import com.cyroza.engine.core.scan.config.model.ScanFilter;
import com.cyroza.engine.scan.event.ScanEvent;
import com.cyroza.engine.scan.task.CacheExpiry;
import com.cyroza.engine.scan.task.PackageExtras;
import com.cyroza.engine.report.EventReporter;
import com.cyroza.engine.util.Log2;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

final class LocalScanRunnable implements Runnable {
    /**
     * startNanos marks the first run since resetStats. All four statistics fields are guarded by
     * statsLock.
     */
    private static long startNanos = 0L;
    private static long lastNanos = 0L;
    private static long avgIntervalMillis = 300L;
    private static long scanCount = 0L;
    private static ReentrantLock statsLock = new ReentrantLock();
    ScanTask scanInput;
    AtomicBoolean stopFlag;
    ScanCallback callback;
    ScanOptionProvider localScanner;
    Context context;
    ScanEngineLoader cacheManager;
    ScanFilter cacheCond;
    long cacheWindow;
    long maxLocalSize;
    ScanPolicy scanPolicy;

    private LocalScanRunnable() {
    }

    LocalScanRunnable(byte marker) {
        this();
    }

    /**
     * postScan is true only from scanNow, which then schedules a deferred cleanup and persist of
     * cache type 1 after a fresh local scan.
     */
    private ScanTask scanLocal(boolean postScan) {
        // A task without a file hash is returned at once with progress 9, without any cache
        // access.
        if (TextUtils.isEmpty(this.scanInput.getFileHash())) {
            this.scanInput.progress = 9;
            this.scanInput.updateResultState(this.scanInput.scanMode, 2, false);
            return this.scanInput;
        } else {
            ScanTask task = this.cacheManager.query(this.scanInput, 2);
            // A cloud entry is reused only when it is within cacheWindow and its progress passes
            // the state condition.
            if (task != null && !CacheExpiry.isExpired(task, this.cacheWindow) && this.cacheCond.accepts(task.progress)) {
                Log2.debug("LocalScanRunnable", "local from cloud:%s", this.scanInput.meta.filePath);
                task.updateResultState(this.scanInput.scanMode, 4, true);
                return task;
            } else {
                // The scanner's option name and versions are written onto the input before the
                // type 1 lookup. They stay on the input for the scan and the store below.
                this.scanInput.sourceInfo = this.localScanner.getScanOptionName();
                this.scanInput.fileName = this.localScanner.getEngineVersion2();
                this.scanInput.category = this.localScanner.getSigLibVersion2();
                task = this.cacheManager.query(this.scanInput, 1);
                if (task != null) {
                    task.updateResultState(this.scanInput.scanMode, 2, true);
                    classifyResult(task);
                    return task;
                } else {
                    long fileSize = (new File(this.scanInput.meta.filePath)).length();
                    if (fileSize <= this.maxLocalSize) {
                        // The stop flag is read once, right before the scan, so a stop after this
                        // point still yields a stored result.
                        if (this.stopFlag != null && this.stopFlag.get()) {
                            return null;
                        } else {
                            task = this.localScanner.applyScanResult(this.scanInput);
                            Log2.debug("LocalScanRunnable", "local from local:%s", this.scanInput.meta.filePath);
                            task.updateResultState(this.scanInput.scanMode, 2, false);
                            task.retryCount = 1;
                            classifyResult(task);
                            this.cacheManager.store(task, 1);
                            if (postScan) {
                                PostScanScheduler.schedule(this.cacheManager, 2);
                            }

                            return task;
                        }
                    } else {
                        // too large for a local scan
                        this.scanInput.progress = 5;
                        this.scanInput.updateResultState(this.scanInput.scanMode, 2, false);
                        this.scanInput.retryCount = 1;
                        this.scanInput.progress = 5;
                        // The oversized task is stored in the local cache with progress 5. An
                        // event carrying the engine directory and the file size is then reported.
                        this.cacheManager.store(this.scanInput, 1);
                        PackageExtras.fillInfoWithFlags(this.scanInput, this.context, 2, this.scanPolicy);
                        EventReporter.report(new ScanEvent(this.scanInput.meta.getEngineDir(), Long.toString(fileSize)));
                        return this.scanInput;
                    }
                }
            }
        }
    }

    static void resetStats() {
        statsLock.lock();

        try {
            LocalScanRunnable.startNanos = 0L;
            LocalScanRunnable.lastNanos = 0L;
            LocalScanRunnable.scanCount = 0L;
            LocalScanRunnable.avgIntervalMillis = 300L;
        } finally {
            statsLock.unlock();
        }

    }

    /**
     * Sets progress from the fileHash field: an empty value gives 5, a value starting with White
     * gives 3, and anything else gives 4.
     */
    private static void classifyResult(ScanTask task) {
        String name = task.fileHash;
        byte state;
        if (TextUtils.isEmpty(name)) {
            state = 5;
        } else if (name.startsWith("White")) {
            state = 3;
        } else {
            state = 4;
        }

        task.progress = state;
    }

    /**
     * Returns 300 until the first scan after a reset updates the value.
     */
    static long getScanIntervalMillis() {
        statsLock.lock();

        long interval;
        try {
            interval = LocalScanRunnable.avgIntervalMillis;
        } finally {
            statsLock.unlock();
        }

        return interval;
    }

    final ScanTask scanNow() {
        ScanTask task = this.scanLocal(true);
        if (task != null) {
            task.prepareScan(this.context, this.scanPolicy);
        }

        return task;
    }

    public final void run() {
        statsLock.lock();

        try {
            if (startNanos == 0L) {
                startNanos = System.nanoTime();
            }
        } finally {
            statsLock.unlock();
        }

        // Cancelled inputs return before scanning and before the scan counter is incremented.
        if (this.scanInput.cancelled) {
            return;
        }

        ScanTask result = this.scanLocal(false);
        if (result != null) {
            result.refreshCachedHash();
            // The callback is skipped once the shared stop flag is set, but the scan still counts
            // toward the statistics.
            if ((this.stopFlag == null || !this.stopFlag.get()) && this.callback != null) {
                this.callback.onResultStateChanged(result, 2);
            }
        }

        statsLock.lock();

        try {
            ++scanCount;
            // refresh the average interval every tenth scan
            if (scanCount % 10L == 1L) {
                lastNanos = System.nanoTime();
                // Mean ms per scan since startNanos, recomputed on scans 1, 11, 21 and so on. At
                // scan 11 with 2200 ms elapsed it becomes 200; a result below 1 is raised to 1.
                float avg = (float)TimeUnit.NANOSECONDS.toMillis(lastNanos - startNanos) * 1.0F / (float)scanCount;
                avgIntervalMillis = (long)avg;
                if (avgIntervalMillis <= 0L) {
                    avgIntervalMillis = 1L;
                }
            }
        } finally {
            statsLock.unlock();
        }

        this.callback = null;
    }
}
