package com.cyroza.engine.net.http;

import java.net.URL;

/**
 * The hook run before a cloud connection opens, with its URL and timeout. This build sets no
 * per-host policy, so the connection keeps the settings its caller gives it.
 */
public final class ConnectionPolicy {

    /**
     * Runs before each cloud connection with its URL and timeout. The body is empty, so neither
     * value is changed.
     */
    public static void apply(URL url, int timeout) {
    }
}
