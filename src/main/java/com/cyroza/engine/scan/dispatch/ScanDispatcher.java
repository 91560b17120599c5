/*
 * Coordinates one scan run, where scanMode bit 2 enables local scanning and bit 4 enables the
 * cloud loop. start builds the output worker, the optional cloud loop and a thread pool, then
 * submits a relay that walks the scan source and calls back here. Each found file goes to the
 * cloud loop, to a LocalScanRunnable on the pool, and to the worker. Local and cloud answers come
 * back through onResultStateChanged, which reports each file hash at most once. stop waits for
 * start to finish, then tears everything down.
 */
package com.cyroza.engine.scan.dispatch;

import com.cyroza.engine.core.EngineConfig;
import com.cyroza.engine.scan.ScanManagerImpl;
import com.cyroza.engine.scan.ScanMessageHandler;
import com.cyroza.engine.scan.ScanOptionProvider;
import com.cyroza.engine.scan.ScanParams;
import com.cyroza.engine.scan.ScanTask;
import com.cyroza.engine.scan.cache.ScanEngineLoader;
import com.cyroza.engine.scan.config.ScanConfig;
import com.cyroza.engine.core.scan.config.model.ScanFilter;
import com.cyroza.engine.scan.match.TaskFilter;
import com.cyroza.engine.scan.search.ScanSource;
import com.cyroza.engine.scan.task.CacheExpiry;
import com.cyroza.engine.util.Log2;
import com.cyroza.engine.util.NamedThreadFactory;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public final class ScanDispatcher implements ScanCallback {
    EngineConfig sdkModule;
    ScanSource scanSource;
    ScanMessageHandler messageHandler;
    TaskFilter resultFilter;
    ScanCallback2 completionListener;
    ScanOptionProvider localScanner;
    ScanEngineLoader cacheManager;
    int scanMode;
    ScanParams sharedState;
    ScanConfig cloudConfig;
    ScanFilter cloudState;
    private ScanOutputProcessor scanWorker;
    private ScanLoop scanLoop;
    private ThreadPoolExecutor executor;
    /**
     * Shared with the relay and every local runnable as their stop flag, so setting it silences
     * all of them.
     */
    private final AtomicBoolean stopped = new AtomicBoolean(false);
    /**
     * reportedKeys and pendingResults are keyed by file hash and touched only inside the
     * synchronized onResultStateChanged.
     */
    private final Set reportedKeys = new HashSet();
    private final Map pendingResults = new HashMap();
    private final ReentrantLock lock = new ReentrantLock();
    /**
     * Guarded by lock; lets stop wait until start has built the worker and the pool.
     */
    private final Condition readyCond;
    private volatile boolean ready;

    private ScanDispatcher() {
        this.readyCond = this.lock.newCondition();
        this.ready = false;
    }

    ScanDispatcher(byte marker) {
        this();
    }

    private static void shutdownExecutor(ThreadPoolExecutor executor) {
        if (!executor.isShutdown()) {
            executor.shutdown();
        }

    }

    private void executeIfRunning(ThreadPoolExecutor executor, Runnable runnable) {
        if (!this.stopped.get() && executor != null && !executor.isShutdown()) {
            executor.execute(runnable);
        }

    }

    private void reportResult(ScanTask task) {
        this.scanWorker.cacheResult(task);
    }

    /**
     * Fixed-size pool with an unbounded queue; submission after shutdown is avoided by
     * executeIfRunning.
     */
    private static ThreadPoolExecutor createExecutor(int threadCount) {
        BlockingQueue queue = new LinkedBlockingDeque();
        return new ThreadPoolExecutor(threadCount, threadCount, 0L, TimeUnit.MILLISECONDS, queue, new NamedThreadFactory("sd"));
    }


    public final void onScanComplete() {
        if (!this.stopped.get()) {
            this.scanWorker.sendMessage(1, 0L);
        }

        // Uses the same bit mapping as PostScanRunnable, so scanMode 6 cleans cache types 1 and 2
        // (value 3).
        int cacheType = 0;
        if ((this.scanMode & 2) != 0) {
            cacheType = 1;
        }

        if ((this.scanMode & 4) != 0) {
            cacheType |= 2;
        }

        this.cacheManager.cleanUp(cacheType);
    }

    public final void onStateChanged(int state) {
        if (!this.stopped.get()) {
            this.scanWorker.sendMessage(6, state, 0, 0L);
        }

        if ((this.scanMode & 4) != 0) {
            this.scanLoop.notifyState(state);
        }

        // In a cloud-only run no local scans use the pool, so it is shut down on any state change;
        // shutdown still lets running work finish.
        if (this.scanMode == 4) {
            shutdownExecutor(this.executor);
        }

    }

    public final void onResultFound(ScanTask task) {
        boolean queuedForCloud;
        // Files the filter accepts skip scanning. They get progress 5 and are reported directly,
        // with state 2 when local scanning is on and state 4 otherwise.
        if (this.resultFilter != null && this.resultFilter.accept(task)) {
            task.progress = 5;
            if ((this.scanMode & 2) != 0) {
                task.updateResultState(this.scanMode, 2, false);
            } else {
                task.updateResultState(this.scanMode, 4, false);
            }

            this.reportResult(task);
        } else {
            Log2.debug("ScanDispatcher", "on found:%s", task.meta.filePath);
            queuedForCloud = false;
            if ((this.scanMode & 4) != 0) {
                // queuedForCloud is set even when a stop kept the task out of the loop, so the
                // local scan still gets a copy.
                if (!this.stopped.get()) {
                    this.scanLoop.enqueue(task);
                }

                queuedForCloud = true;
            }

            if ((this.scanMode & 2) != 0) {
                // the cloud path already holds the original task, so the local scan gets its own copy
                ScanTask localTask;
                if (queuedForCloud) {
                    localTask = new ScanTask(task.meta);
                } else {
                    localTask = task;
                }

                LocalScanBuilder builder = new LocalScanBuilder();
                LocalScanRunnable localWork = builder.setScanInput(localTask).setLocalScanner(this.localScanner).setStopFlag(this.stopped).setCacheManager(this.cacheManager).setCloudConfig(this.cloudConfig).setContext(this.sdkModule.getContext()).setCallback(this).build();
                this.executeIfRunning(this.executor, localWork);
            }

            // Every unfiltered task also goes to the worker, whether or not a scan was started for
            // it.
            this.scanWorker.enqueue(task);
        }
    }

    // Merges local (2) and cloud (4) results per file; each file is reported once.
    public final synchronized void onResultStateChanged(ScanTask task, int fromState) {
        String key = task.getFileHash();
        boolean alreadyReported = this.reportedKeys.contains(key);
        // A local result (2) is parked when cloud scanning is on, its action code is not 2 and
        // nothing waits yet. If a cloud result already waits, the local one is reported instead. A
        // cloud result (4) goes out directly unless local scanning is on and the result is refused
        // by cloudState or expired; then it waits, or gives way to a waiting local result. In mode
        // 6, a stale cloud result arriving first waits and the later local result is reported. A
        // fresh cloud result arriving first is reported and the later local one is dropped.
        switch (fromState) {
            case 2:
                if ((this.scanMode & 4) != 0 && task.actionCode != 2) {
                    if (alreadyReported) {
                        return;
                    }

                    ScanTask cached = (ScanTask)this.pendingResults.get(key);
                    if (cached == null) {
                        this.pendingResults.put(key, task);
                        return;
                    }
                }
                break;
            case 4:
                if ((this.scanMode & 2) != 0 && (!this.cloudState.accepts(task.progress) || CacheExpiry.isExpired(task, this.cloudConfig.getCacheExpiry()))) {
                    ScanTask cached = (ScanTask)this.pendingResults.get(key);
                    if (cached == null) {
                        this.pendingResults.put(key, task);
                        return;
                    }

                    task = cached;
                }
                break;
            default:
                // Any other source state is ignored.
                return;
        }

        if (!alreadyReported) {
            this.reportResult(task);
            this.reportedKeys.add(key);
        }

    }

    /**
     * Requires start to have completed: until ready is set this waits in 500 ms slices and keeps
     * waiting after interrupts. The source is cancelled before stopped is set, and post-scan
     * persistence is scheduled only for mode 1. The return value is always 0.
     */
    public final int stop(int mode) {
        this.lock.lock();

        try {
            while(!this.ready) {
                try {
                    this.readyCond.await(500L, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            this.scanWorker.stop(mode);
            this.completionListener.onScanFinished();
            this.scanSource.setCancelled(true);
            this.stopped.set(true);
            shutdownExecutor(this.executor);
            if ((this.scanMode & 4) != 0) {
                this.scanLoop.quit();
            }

            if (mode == 1) {
                PostScanScheduler.schedule(this.cacheManager, this.scanMode);
            }
        } finally {
            this.lock.unlock();
        }

        return 0;
    }

    /**
     * Teardown from the callback side. It does not wait for ready, and cache persistence is always
     * scheduled.
     */
    public final void onStop() {
        this.completionListener.onScanFinished();
        this.stopped.set(true);
        shutdownExecutor(this.executor);
        if (this.scanLoop != null) {
            this.scanLoop.quit();
        }

        PostScanScheduler.schedule(this.cacheManager, this.scanMode);
    }

    public final void start() {
        this.lock.lock();

        try {
            // A dispatcher stopped before start never builds anything and never sets ready.
            if (!this.stopped.get()) {
                ScanOutputProcessorBuilder builder = new ScanOutputProcessorBuilder();
                // The worker is built and started first because onResultFound, onStateChanged and
                // onResultStateChanged all hand work to it.
                this.scanWorker = builder.setCallback(this.messageHandler).setScanConf(this.cloudConfig).setScanner((ScanManagerImpl)this.sdkModule).setDispatcher(this).setCacheManager(this.cacheManager).build();
                this.scanWorker.start();
                this.scanWorker.prepare();
                if ((this.scanMode & 4) != 0) {
                    this.scanLoop = (new ScanLoopBuilder()).setCacheManager(this.cacheManager).setCloudConfig(this.cloudConfig).setSdkModule(this.sdkModule).setSharedState(this.sharedState).setCallback(this).build();
                    this.scanLoop.start();
                    this.scanLoop.prepare();
                }

                if ((this.scanMode & 2) != 0) {
                    LocalScanRunnable.resetStats();
                    // Tags the cache with the local scanner's engine and signature versions before
                    // any local scan runs.
                    this.cacheManager.setTags(new String[]{this.localScanner.getEngineVersion2(), this.localScanner.getSigLibVersion2()});
                }

                boolean singleThread = this.scanMode == 4;
                // Uses one thread for cloud-only runs and two otherwise, since the relay and the
                // local scans share this pool.
                this.executor = createExecutor(singleThread ? 1 : 2);
                ScanCallbackRelayBuilder relayBuilder = new ScanCallbackRelayBuilder();
                ScanCallbackRelay relay = relayBuilder.setContext(this.sdkModule.getContext()).setSource(this.scanSource).setStopFlag(this.stopped).setCallback(this).build();
                this.executeIfRunning(this.executor, relay);
                // ready is set last, under lock, so stop only proceeds once everything above
                // exists.
                this.ready = true;
                this.readyCond.signalAll();
            }
        } finally {
            this.lock.unlock();
        }

    }
}
