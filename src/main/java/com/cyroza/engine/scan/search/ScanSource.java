package com.cyroza.engine.scan.search;

import java.util.List;

/** A source of files to scan. */
public interface ScanSource {
    /** All tasks at once. */
    List collect();

    /** Streams the tasks to the callback. */
    void scan(ScanCallback callback);

    void setCancelled(boolean cancelled);
}
