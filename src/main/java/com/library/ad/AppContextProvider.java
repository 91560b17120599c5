package com.library.ad;

import android.app.Application;
import android.content.Context;

/**
 * The application and the app's ids, as AdLibrary.init hands them to the ad library.
 */
public class AppContextProvider {
    /**
     * Set by init; appKey is not set by init.
     */
    public static long appId;
    public static String appChannel;
    public static String appKey;

    private static Application application;

    /**
     * Called from AdLibrary.init, before any ad code reads the context.
     */
    static void init(Application app, long id, String channel) {
        application = app;
        appId = id;
        appChannel = channel;
    }

    /**
     * False until AdLibrary.init has run; until then every getter returns null.
     */
    public static boolean isInitialized() {
        return application != null;
    }

    public static boolean isAvailable() {
        return isInitialized();
    }

    public static Application getApplication() {
        return application;
    }

    public static Application getInstance() {
        return application;
    }

    public static Context getContext() {
        return application;
    }

    public static Context getAppContext() {
        return application;
    }
}
