package com.jallaren.antivirus.util;

/**
 * Start-page initialisation hook. The application object does the start-up work, so nothing is
 * left here beyond the log.
 */
public class AppInitializer {

    public static void init() {
        // Only logs, so calling it more than once has no other effect.
        LogUtil2.debug("AppInitializer", "init");
    }
}
