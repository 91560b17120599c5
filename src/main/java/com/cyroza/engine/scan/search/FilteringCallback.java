/*
 * Wraps a ScanCallback and forwards every event unchanged. It adds reportPath, which turns a raw
 * path from the native search into a ScanTask carrying the scan mode. The boolean from the wrapped
 * onTask tells CancelableSearchListener whether to keep searching.
 */
package com.cyroza.engine.scan.search;

import com.cyroza.engine.scan.ScanTask;

final class FilteringCallback implements ScanCallback {
    private final ScanCallback callback;
    private final int scanMode;

    FilteringCallback(int scanMode, ScanCallback callback) {
        this.callback = callback;
        this.scanMode = scanMode;
    }

    @Override
    public final void onStart() {
        callback.onStart();
    }

    @Override
    public final void onTotal(int i) {
        callback.onTotal(i);
    }

    @Override
    public final boolean onTask(ScanTask scanTask) {
        return callback.onTask(scanTask);
    }

    final boolean reportPath(String str) {
        ScanTask scanTask = new ScanTask();
        scanTask.meta.filePath = str;
        // Only positive modes are applied; PathListScanner passes 6.
        if (scanMode > 0) {
            scanTask.scanMode = scanMode;
        }
        return onTask(scanTask);
    }

    @Override
    public final void onFinish(int i) {
        callback.onFinish(i);
    }
}
