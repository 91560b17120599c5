package com.library.caller;

import android.app.Application;

/**
 * Holds the application handed to CallerManager.init for the rest of the caller library.
 */
public class AppHolder {
    private static Application application;

    /**
     * Package-private so only CallerManager.init sets it.
     */
    static void setApplication(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }

    public static boolean isInitialized() {
        // False until CallerManager.init has run.
        return application != null;
    }
}
