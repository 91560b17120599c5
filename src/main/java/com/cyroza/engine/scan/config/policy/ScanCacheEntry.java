package com.cyroza.engine.scan.config.policy;

/**
 * When the cloud scan may run: 0 never; otherwise a mask of 1 any network, 2 Wi-Fi, 4 4G, 8 3G,
 * 16 2G.
 */
public final class ScanCacheEntry {
    private final int value;

    public ScanCacheEntry(int value) {
        this.value = value;
    }

    /** isSet(0) is true only for the value 0 (off); other masks test their bits. */
    public boolean isSet(int mask) {
        // With value 1, isSet(1) is true, isSet(2) is false and isSet(0) is false.
        return mask == 0 ? value == 0 : (value & mask) != 0;
    }
}
