package com.cyroza.engine.scan.dispatch;

import android.os.Message;

import com.cyroza.engine.core.EngineConfig;
import com.cyroza.engine.scan.ScanParams;
import com.cyroza.engine.scan.ScanTask;
import com.cyroza.engine.scan.cache.ScanEngineLoader;
import com.cyroza.engine.scan.config.ScanConfig;
import com.cyroza.engine.scan.task.CloudScanner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The cloud side of an asynchronous scan. Each enqueued task is prepared (cache, hashes); a task
 * the cloud can take waits in a batch, the others go back to the callback at once. A batch is
 * sent when it is full, when every task of the notified total has come, or after a pause in input.
 * Messages: 1 task, 2 total in arg1, 3 send the batch.
 */
final class ScanLoop extends MessageWorker {
    private static final long IDLE_MILLIS = 300L;
    ScanEngineLoader cacheManager;
    ScanConfig cloudConfig;
    EngineConfig sdkModule;
    ScanParams sharedState;
    ScanCallback callback;
    private final List<ScanTask> batch = new ArrayList<>();
    private int received;
    /**
     * Stays -1 until message 2 arrives, so received == total cannot hold before the total is
     * known.
     */
    private int total = -1;
    private volatile CloudScanRunnable running;

    ScanLoop() {
        super("sl");
    }

    final void enqueue(ScanTask task) {
        postDelayed(1, task, 0L);
    }

    final void notifyState(int total) {
        sendMessage(2, total, 0, 0L);
    }

    @Override
    public boolean handleMessage(Message message) {
        // All messages run on this one thread, so batch, received and total need no lock.
        switch (message.what) {
            case 1:
                prepareTask((ScanTask) message.obj);
                // Counts every task, including those answered at once, so the count can match the
                // notified total.
                received++;
                // Each task restarts the idle timer, so the batch goes out 300 ms after the last
                // task unless it fills first.
                removeMessages(new int[]{3});
                // With a batch size of 50, the 50th waiting task sends the batch at once.
                if (batch.size() >= cloudConfig.getBatchSize() || received == total) {
                    sendBatch();
                } else {
                    sendMessage(3, IDLE_MILLIS);
                }
                return true;
            case 2:
                total = message.arg1;
                // Uses >= because the total may arrive after all of its tasks.
                if (received >= total) {
                    sendBatch();
                }
                return true;
            case 3:
                sendBatch();
                return true;
            default:
                return false;
        }
    }

    private void prepareTask(ScanTask task) {
        AtomicReference<ScanTask> reference = new AtomicReference<>(task);
        // A non-null result is answered without the cloud and goes out with state 4. extract may
        // replace the task in the reference, so the batch takes reference.get().
        ScanTask done = CloudScanner.extract(reference, cacheManager, cloudConfig, sdkModule.getContext(), null, null);
        if (done != null) {
            callback.onResultStateChanged(done, 4);
        } else {
            batch.add(reference.get());
        }
    }

    private void sendBatch() {
        if (batch.isEmpty()) {
            return;
        }
        // Copied because batch is cleared right after.
        CloudScanRunnable scan = new CloudScanBuilder().setPendingList(new ArrayList<>(batch)).setCloudConfig(cloudConfig)
                .setCacheManager(cacheManager).setSdkModule(sdkModule).setCallback(callback).build();
        batch.clear();
        running = scan;
        // Runs on this thread, so later messages wait until the whole batch is done.
        scan.run();
        running = null;
    }

    /** Also cancels a batch being sent. */
    @Override
    public boolean quit() {
        // running is volatile because quit may be called from another thread.
        CloudScanRunnable scan = running;
        if (scan != null) {
            scan.cancel();
        }
        // Queued tasks and a waiting batch are dropped, not sent.
        return super.quit();
    }
}
