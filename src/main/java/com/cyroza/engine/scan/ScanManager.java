package com.cyroza.engine.scan;

/** What the output side needs from the scan manager. */
public interface ScanManager {
    /** Fills task.virusName from its verdict (task.fileHash). */
    void resolveVirusName(ScanTask task);
}
