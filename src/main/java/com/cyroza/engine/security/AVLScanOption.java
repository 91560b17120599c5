package com.cyroza.engine.security;

/** The options of a local scan; its name tags the local results made with it. */
public final class AVLScanOption {
    private int scanFlags;
    private int extraFlags;

    public void setScanFlags(int scanFlags) {
        this.scanFlags = scanFlags;
    }

    public void setExtraFlags(int extraFlags) {
        this.extraFlags = extraFlags;
    }

    public String getOptionName() {
        // scanFlags 0x3FFF and extraFlags 0 give "3fff.0".
        return Integer.toHexString(scanFlags) + '.' + Integer.toHexString(extraFlags);
    }
}
