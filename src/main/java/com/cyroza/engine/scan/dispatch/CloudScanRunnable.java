/*
 * Sends a list of pending scan tasks to a cloud scanner in batches. When the network state, data
 * limit or availability flags rule that out, it falls back to per-task cache entries instead. Each
 * result is passed to the callback with state 4 unless cancelled. run drives scanPending and adds
 * its wall time to run statistics shared by all instances, which getAverageTime reads; scanFirst
 * is a synchronous entry that returns a prepared result instead. reset drops the list, scanner and
 * callback once run ends.
 */
package com.cyroza.engine.scan.dispatch;

import com.cyroza.engine.core.CloudSwitch;
import com.cyroza.engine.core.EngineConfig;
import com.cyroza.engine.core.SettingsStore;
import com.cyroza.engine.scan.ScanTask;
import com.cyroza.engine.scan.cache.ScanEngineLoader;
import com.cyroza.engine.cloud.CloudScanner;
import com.cyroza.engine.scan.config.ScanConfig;
import com.cyroza.engine.scan.config.policy.ScanCacheEntry;
import com.cyroza.engine.util.Log2;
import com.cyroza.engine.util.NetTypeUtil;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

class CloudScanRunnable implements Runnable {
    /**
     * Serializes reads and writes of the daily data counters in the settings store across all
     * instances.
     */
    private static final Object dataLock = new Object();
    private static final ReentrantLock statsLock = new ReentrantLock();
    // [0] = summed run time in ms, [1] = number of runs
    private static long[] scanStats = new long[2];
    /**
     * Set by cancel and checked only between batches and between results, so a cloud request
     * already in flight still completes.
     */
    protected final AtomicBoolean cancelled = new AtomicBoolean(false);
    protected volatile boolean finished;
    protected volatile boolean running;
    CloudScanner cloudScanner;
    ScanCallback callback;
    protected EngineConfig sdkModule;
    protected ScanEngineLoader cacheManager;
    protected List pendingList;
    protected ScanConfig cloudConfig;

    protected CloudScanRunnable() {
    }

    // Adds the consumed amount to today's total and returns the total; the counter restarts each day.
    private long updateDailyConsumption(long consumed) {
        SettingsStore config = this.sdkModule.getSettings();
        synchronized(dataLock) {
            long total = config.getLong("TotalDataConsumed");
            // On network type 1 the stored total is returned untouched, so traffic there is never
            // added and the day is not rolled over.
            if (NetTypeUtil.getNetType(this.sdkModule.getContext()) == 1) {
                return total;
            } else {
                long recordDay = config.getLong("DataConsumeRecordDay");
                // Whole days since the epoch. When this differs from the stored day the total
                // restarts at consumed, so a call with 0 on a new day resets the total to 0.
                long today = System.currentTimeMillis() / 86400000L;
                if (recordDay != today) {
                    config.putLong("DataConsumeRecordDay", today);
                    config.putLong("TotalDataConsumed", consumed);
                    total = consumed;
                } else if (consumed != 0L) {
                    total = consumed + total;
                    config.putLong("TotalDataConsumed", total);
                }

                return total;
            }
        }
    }

    /**
     * Fallback when cloud scanning is not allowed. It returns the cache type 2 entry for the task,
     * or a new task with progress 0 and doneCount 5 when there is no entry or its progress is 8.
     * The input task is then marked progress 8 and stored in cache type 2, while the object
     * returned is the cached or new one.
     */
    private ScanTask fetchOrScanOne(ScanTask task) {
        ScanTask cached = this.cacheManager.query(task, 2);
        if (cached == null || cached.progress == 8) {
            cached = new ScanTask(task.meta);
            cached.progress = 0;
            cached.doneCount = 5;
        }

        cached.updateResultState(task.scanMode, 4, false);
        cached.refreshCachedHash();
        task.progress = 8;
        this.cacheManager.store(task, 2);
        return cached;
    }

    /**
     * Scans the list in slices of batchSize, capped at 1000, so 2500 tasks with batchSize 1200 go
     * out as 1000, 1000 and 500. Returns the last result handled, or null when nothing came back
     * or cancel stopped it before the first result.
     */
    private ScanTask scanBatches(List list, int batchSize) {
        int total = list.size();
        int maxBatch = 1000;
        if (batchSize <= 1000) {
            maxBatch = batchSize;
        }

        ScanTask last = null;
        long totalEndTime = 0L;
        int offset = 0;

        while(offset < total && !this.cancelled.get()) {
            List batch;
            if (total - offset >= maxBatch) {
                int end = offset + maxBatch;
                batch = list.subList(offset, end);
                offset = end;
            } else {
                batch = list.subList(offset, total);
                offset = total;
            }

            long start = System.nanoTime();
            List results = this.cloudScanner.scan(batch);
            long finish = System.nanoTime();
            long avgTime = 0L;
            // Per-result time in ms, so a 400 ms call returning 200 results gives 2. An empty
            // result list keeps 0 and avoids dividing by zero.
            if (!results.isEmpty()) {
                avgTime = TimeUnit.NANOSECONDS.toMillis((finish - start) / results.size());
            }

            Iterator iter = results.iterator();

            while(iter.hasNext() && !this.cancelled.get()) {
                ScanTask result = (ScanTask)iter.next();
                result.updateResultState(4, 4, false);
                result.retryCount = 1;
                // Progress 0 maps to doneCount 3 and progress 1 to doneCount 7, both ending at
                // progress 8. Any other progress keeps its values and only refreshes the hash.
                switch (result.progress) {
                    case 0:
                        prepareForState(result, 3);
                        break;
                    case 1:
                        prepareForState(result, 7);
                        break;
                    default:
                        result.refreshCachedHash();
                }

                totalEndTime += result.endTime;
                result.timestamp = System.currentTimeMillis();
                // startTime is overwritten with the per-result average time of its batch.
                result.startTime = avgTime;
                this.cacheManager.store(result, 2);
                this.dispatchResult(result);
                last = result;
            }
        }

        // The summed endTime values are added to the daily consumption counter once, after all
        // batches. This also runs after a cancel, so partial work is still counted.
        this.updateDailyConsumption(totalEndTime);
        return last;
    }

    private static void prepareForState(ScanTask task, int state) {
        task.doneCount = state;
        task.refreshCachedHash();
        task.progress = 8;
    }

    static void resetStats() {
        statsLock.lock();

        try {
            scanStats[0] = 0L;
            scanStats[1] = 0L;
        } finally {
            statsLock.unlock();
        }

    }

    private void dispatchResult(ScanTask result) {
        if (!this.cancelled.get() && this.callback != null) {
            this.callback.onResultStateChanged(result, 4);
        }

    }

    /**
     * Mean run time in ms over the runs recorded by run, so runs of 3000 and 1000 ms give 2000.
     * Before any run, or after resetStats, it returns 1500.
     */
    static long getAverageTime() {
        statsLock.lock();

        try {
            if (scanStats[1] == 0L) {
                return 1500L;
            }

            float total = (float)scanStats[0] * 1.0F;
            return (long)(total / (float)scanStats[1]);
        } finally {
            statsLock.unlock();
        }
    }

    /**
     * Checks run in order: connectivity, then the global cloud switch, then the daily data limit,
     * then the availability flags. The data limit is skipped on network type 1 or when the limit
     * is negative. Flag 0 refuses, flag 1 allows any network, and otherwise the flag tied to
     * network types 1 to 4 decides; any other type is refused.
     */
    private boolean isCloudScanAllowed() {
        if (!NetTypeUtil.isConnected(this.sdkModule.getContext())) {
            Log2.warn("CloudScanRunnable", "Network is not connected!");
            return false;
        } else if (!CloudSwitch.isEnabled()) {
            return false;
        } else {
            int netType = NetTypeUtil.getNetType(this.sdkModule.getContext());
            if (netType != 1) {
                long limit = this.cloudConfig.getDataLimit();
                if (limit >= 0L) {
                    // Passing 0 reads the current total and rolls the day over without adding
                    // traffic.
                    long consumed = this.updateDailyConsumption(0L);
                    if (consumed > limit) {
                        Log2.debug("CloudScan", "cloud scan disable: total data consumed: %d is larger than limit: %d", consumed, limit);
                        return false;
                    }
                }
            }

            ScanCacheEntry entry = this.cloudConfig.getAvailableCond();
            if (entry.isSet(0)) {
                Log2.info("CloudScan", "cloud scan disable, reason: CloudEngineConfig.AvailableCond.OFF");
                return false;
            } else if (entry.isSet(1)) {
                return true;
            } else {
                boolean allowed = false;
                switch (netType) {
                    case 1:
                        allowed = entry.isSet(2);
                        break;
                    case 2:
                        allowed = entry.isSet(16);
                        break;
                    case 3:
                        allowed = entry.isSet(8);
                        break;
                    case 4:
                        allowed = entry.isSet(4);
                        break;
                    default:
                        Log2.debug("CloudScanRunnable", "cloud scan disable, reason: unknown network: %s", netType);
                }

                return allowed;
            }
        }
    }

    protected void reset() {
        if (this.pendingList != null) {
            this.pendingList.clear();
        }
        this.cloudScanner = null;
        this.callback = null;
    }

    /**
     * Does nothing for a null or empty list. forceBatch sends the list to the cloud even when
     * isCloudScanAllowed refuses; that check is still evaluated first.
     */
    protected final void scanPending(boolean forceBatch) {
        if (this.pendingList != null && !this.pendingList.isEmpty()) {
            if (this.isCloudScanAllowed() || forceBatch) {
                if (this.cancelled.get()) {
                    return;
                }

                int batchSize = this.cloudConfig.getBatchSize();
                this.scanBatches(this.pendingList, batchSize);
            } else {
                // In the fallback path each task is replaced by its cache entry or a new task and
                // then dispatched, stopping early once cancelled.
                Iterator iter = this.pendingList.iterator();

                while(iter.hasNext() && !this.cancelled.get()) {
                    ScanTask task = (ScanTask)iter.next();
                    task = this.fetchOrScanOne(task);
                    this.dispatchResult(task);
                }
            }

        }
    }

    public final void cancel() {
        this.cancelled.set(true);
    }

    /**
     * Without cloud access only the first pending task is resolved from cache. With access the
     * whole list is scanned, and the last result returned is prepared with the context and policy.
     */
    final ScanTask scanFirst() {
        if (this.pendingList != null && !this.pendingList.isEmpty()) {
            ScanTask first;
            if (!this.isCloudScanAllowed()) {
                first = this.fetchOrScanOne((ScanTask)this.pendingList.get(0));
                return first;
            } else {
                int batchSize = this.cloudConfig.getBatchSize();
                first = this.scanBatches(this.pendingList, batchSize);
                // scanBatches can return null when cancelled or when the cloud returns no results.
                if (first != null) {
                    first.prepareScan(this.sdkModule.getContext(), this.cloudConfig.getPolicy());
                }
                return first;
            }
        } else {
            return null;
        }
    }

    final boolean isFinished() {
        return this.finished;
    }

    final boolean isRunning() {
        return this.running;
    }

    /**
     * The elapsed ms are added to the shared stats under statsLock even when the scan was
     * cancelled or skipped.
     */
    public void run() {
        this.running = true;
        this.finished = false;
        long startTime = System.nanoTime();
        this.scanPending(false);
        statsLock.lock();

        try {
            scanStats[0] += (System.nanoTime() - startTime) / 1000000L;
            Log2.debug("CloudScanRunnable", "size:%d, time:%d", this.pendingList == null ? 0 : this.pendingList.size(), (System.nanoTime() - startTime) / 1000000L);
            ++scanStats[1];
        } finally {
            statsLock.unlock();
        }

        this.finished = true;
        this.running = false;
        // Clears the very list given to setPendingList, since the builder stores that reference.
        // The size logged above is read before this clear.
        this.reset();
    }
}
