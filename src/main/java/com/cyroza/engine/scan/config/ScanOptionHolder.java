package com.cyroza.engine.scan.config;

import com.cyroza.engine.core.EngineContext;

/** The scan options of an engine context, as a ScanConfig holds them. */
public final class ScanOptionHolder {
    private final EngineContext engineContext;

    public ScanOptionHolder(EngineContext engineContext) {
        this.engineContext = engineContext;
    }
}
