package com.cyroza.engine.core;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The engine's hold on the app: its application context and the listeners of option changes
 * (nothing changes the options in this build). The last one created is the process-wide instance.
 */
public final class EngineContext {
    private static volatile EngineContext instance;
    private final Context context;
    /**
     * Copy-on-write, so adding a listener on another thread is safe during an iteration.
     */
    private final List<ConfigListener> configListeners = new CopyOnWriteArrayList<>();

    public EngineContext(Context context) {
        // The application context is kept, so an Activity passed in is not held.
        this.context = context.getApplicationContext();
        // Each construction replaces the static instance; volatile makes the newest one visible to
        // other threads.
        instance = this;
    }

    /** The engine context in use, or null before one is created. */
    public static EngineContext getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void addConfigListener(ConfigListener listener) {
        configListeners.add(listener);
    }
}
