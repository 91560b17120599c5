package com.cyroza.engine.scan.search;

import com.cyroza.engine.scan.ScanTask;

/** Receives a ScanSource's tasks; onTask returning false stops the source. */
public interface ScanCallback {
    void onStart();

    void onTotal(int total);

    boolean onTask(ScanTask task);

    void onFinish(int total);
}
