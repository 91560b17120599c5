package com.jallaren.antivirus.cloud.listener;

/**
 * Outcome of a CloudScanner request: complete(1000) after the reply was parsed and stored,
 * error(code) with 4 for a failed transfer and 6 for a reply that could not be handled.
 */
public interface CloudCallback {

    /**
     * The codes are plain numbers with no named constants here.
     */
    void complete(int code);

    void error(int code);
}
