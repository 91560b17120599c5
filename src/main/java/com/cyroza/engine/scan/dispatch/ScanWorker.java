package com.cyroza.engine.scan.dispatch;

import com.cyroza.engine.scan.ScanTask;
import com.cyroza.engine.scan.search.ScanSource;
import com.cyroza.engine.scan.task.CloudScanner;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Background cloud pass over a whole source (the installed apps, or a file's folder) that fills
 * the cloud cache for later scans; it reports to no callback.
 */
final class ScanWorker extends CloudScanRunnable {
    private final ScanSource source;

    ScanWorker(ScanSource source) {
        this.source = source;
        // Filled by run() before super.run() handles the list.
        this.pendingList = new ArrayList();
    }

    @Override
    public void run() {
        for (Object item : source.collect()) {
            // Cancel is checked between items. extract also gets the flag.
            if (cancelled.get()) {
                break;
            }
            AtomicReference<ScanTask> reference = new AtomicReference<>((ScanTask) item);
            // A null result means no answer yet, so the task waits for the cloud pass.
            if (CloudScanner.extract(reference, cacheManager, cloudConfig, sdkModule.getContext(), cancelled, null) == null) {
                pendingList.add(reference.get());
            }
        }
        // Still reached after a cancel, with whatever items were collected.
        super.run();
    }
}
