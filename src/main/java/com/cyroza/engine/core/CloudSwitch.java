package com.cyroza.engine.core;

/**
 * The global cloud scan switch. This build has no global off state: whether a cloud scan runs is
 * decided by the network and the conditions of the scan config.
 */
public final class CloudSwitch {

    public static boolean isEnabled() {
        // Always true, so this switch never blocks a cloud scan.
        return true;
    }
}
