package com.cyroza.engine.util;

import java.util.concurrent.ThreadFactory;

/** Gives every thread of a pool the same name. */
public final class NamedThreadFactory implements ThreadFactory {
    private final String name;

    public NamedThreadFactory(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        // Each thread keeps the creating thread's daemon state and priority.
        return new Thread(runnable, name);
    }
}
