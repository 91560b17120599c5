package com.cyroza.engine.cloud;

/**
 * Checked, so callers must catch or declare it.
 */
public final class CloudScanException extends Exception {

    public CloudScanException(String message) {
        super(message);
    }

    public CloudScanException(String message, Throwable cause) {
        super(message, cause);
    }
}
