package com.cyroza.engine.core;

/** Told when the engine's scan options change. */
public interface ConfigListener {
    /**
     * Registered through EngineContext.addConfigListener.
     */
    void onOptionsChanged();
}
