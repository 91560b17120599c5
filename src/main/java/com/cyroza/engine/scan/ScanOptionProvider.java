package com.cyroza.engine.scan;

import com.cyroza.engine.security.AVLScanOption;

/** The local scanner: scans a task with the current option and names what tags its results. */
public interface ScanOptionProvider {
    ScanTask applyScanResult(ScanTask task);

    void setScanOption(AVLScanOption scanOption);

    String getEngineVersion2();

    String getSigLibVersion2();

    /**
     * This is the name local results are tagged with. The result cache compares it with an entry's
     * stored option before reusing a local result.
     */
    String getScanOptionName();
}
