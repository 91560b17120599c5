package com.cyroza.engine.scan.dispatch;

import com.cyroza.engine.scan.search.ScanSource;

/** A CloudScanBuilder whose runnable is a ScanWorker over the source. */
final class ScanWorkerBuilder extends CloudScanBuilder {

    ScanWorkerBuilder(ScanSource source) {
        // Replaces the builder's runnable, so the inherited setters configure this ScanWorker.
        scan = new ScanWorker(source);
    }
}
