package com.cyroza.engine.cloud;

import java.util.List;

/** Scans a batch of tasks in the cloud and returns them with their verdicts. */
public interface CloudScanner {
    /**
     * Untyped List, so callers cast the elements.
     */
    List scan(List tasks);
}
