package com.cyroza.engine.security;

/** Receives the files a NativeUtils.searchFile walk finds; stop() ends the walk. */
public abstract class SearchListener {
    /**
     * Volatile so that stop() called from another thread is seen by the walking thread.
     */
    private volatile boolean stopped;

    /** Only names ending with this (in lower case) are reported; null reports every file. */
    public abstract String includeSuffix();

    public abstract void onSearch(String path);

    public void stop() {
        stopped = true;
    }

    public boolean isStop() {
        return stopped;
    }
}
