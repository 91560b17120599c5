package com.cyroza.engine.scan.match;

import com.cyroza.engine.scan.ScanTask;

/** Tasks it accepts skip scanning and are reported as filtered. */
public interface TaskFilter {
    boolean accept(ScanTask task);
}
