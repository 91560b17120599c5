package com.cyroza.engine.scan.search;

import com.cyroza.engine.scan.ScanTask;

/** A ScanCallback in the dispatcher's terms: found results, the total, and the end. */
public interface ScanEventListener extends ScanCallback {
    boolean onResultFound(ScanTask task);

    void forwardState(int state);

    void onScanComplete();

    @Override
    default void onStart() {
    }

    @Override
    default void onTotal(int total) {
        // The total is passed to forwardState. The total given to onFinish is dropped.
        forwardState(total);
    }

    @Override
    default boolean onTask(ScanTask task) {
        return onResultFound(task);
    }

    @Override
    default void onFinish(int total) {
        onScanComplete();
    }
}
