package com.cyroza.engine.scan.config;

import com.cyroza.engine.core.EngineContext;

/** The scan options of an engine context. This build keeps every option in ScanConfig, so it holds none. */
public final class ScanOptionHolder {

    /**
     * engineContext is not kept.
     */
    public ScanOptionHolder(EngineContext engineContext) {
    }
}
