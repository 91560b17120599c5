package com.cyroza.engine.scan.task;

import com.cyroza.engine.scan.search.ScanRequest;
import com.cyroza.engine.scan.core.store.ScanEngineLoader;

public final class ScanDispatcher {
    final ScanEngineLoader store;

    public ScanDispatcher(ScanEngineLoader store) {
        this.store = store;
    }

    /**
     * Returns false without starting anything when store or request is null; otherwise the scan
     * runs on a new thread and this returns at once.
     */
    public final boolean startScan(ScanRequest request, long sizeLimit) {
        if (store == null || request == null) {
            return false;
        }

        Object[] objArr = new Object[1];
        objArr[0] = 1;

        ScanRunnable runnable = new ScanRunnable(this, request, sizeLimit);
        Thread thread = new Thread(runnable);
        thread.start();
        return true;
    }
}
