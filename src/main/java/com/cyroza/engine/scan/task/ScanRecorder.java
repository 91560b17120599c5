/*
 * Starts background scans against a ScanEngineLoader, running each accepted request on a new
 * thread through ScanRunnable.
 */
package com.cyroza.engine.scan.task;

import com.cyroza.engine.scan.search.ScanSource;
import com.cyroza.engine.scan.cache.ScanEngineLoader;

public final class ScanRecorder {
    final ScanEngineLoader store;

    public ScanRecorder(ScanEngineLoader store) {
        this.store = store;
    }

    /**
     * Returns false without starting anything when store or request is null; true only means the
     * thread was started.
     */
    public final boolean startScan(ScanSource request, long sizeLimit) {
        if (store == null || request == null) {
            return false;
        }

        ScanRunnable runnable = new ScanRunnable(this, request, sizeLimit);
        Thread thread = new Thread(runnable);
        thread.start();
        return true;
    }
}
