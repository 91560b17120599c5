package com.cyroza.engine.scan.dispatch;

/** Told when a dispatcher's scan ends, by stop or by finishing. */
public interface ScanCallback2 {
    void onScanFinished();
}
