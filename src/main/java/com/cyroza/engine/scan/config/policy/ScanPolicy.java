package com.cyroza.engine.scan.config.policy;

import com.cyroza.engine.core.scan.config.model.ScanFilter;

/**
 * Flags of what the result side fills in (1: the certificate hash in meta.label, 4: the APK MD5
 * when the app has no name) and the filter of results the cloud should look at more closely.
 */
public final class ScanPolicy {
    private final int flags;
    private final ScanFilter scanFilter;

    public ScanPolicy(int flags, ScanFilter scanFilter) {
        this.flags = flags;
        this.scanFilter = scanFilter;
    }

    public boolean isEnabled(int flag) {
        // True if any bit of flag is set. With flags 5, isEnabled(4) is true and isEnabled(2) is
        // false.
        return (flags & flag) != 0;
    }

    public ScanFilter getScanFilter() {
        return scanFilter;
    }
}
