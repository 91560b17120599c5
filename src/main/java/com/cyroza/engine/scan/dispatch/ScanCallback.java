/*
 * Receives scan events: per-task results with their source state, found files, state changes,
 * completion and stop.
 */
package com.cyroza.engine.scan.dispatch;

import com.cyroza.engine.scan.ScanTask;

interface ScanCallback {
    void onResultStateChanged(ScanTask task, int fromState);

    void onResultFound(ScanTask task);

    void onStop();

    void onScanComplete();

    void onStateChanged(int state);
}
