package com.cyroza.engine.core.scan.config.model;

/** A set of scan progress codes, as bits (1 << progress). */
public final class ScanFilter {
    private final int progressMask;

    public ScanFilter(int progressMask) {
        this.progressMask = progressMask;
    }

    public boolean accepts(int progress) {
        // progress must be 0 to 31: Java takes the shift count mod 32, so 32 would test bit 0.
        return (progressMask & (1 << progress)) != 0;
    }
}
