package com.cyroza.engine.scan.dispatch;

import com.cyroza.engine.core.EngineConfig;
import com.cyroza.engine.scan.ScanParams;
import com.cyroza.engine.scan.cache.ScanEngineLoader;
import com.cyroza.engine.scan.config.ScanConfig;

/** Collects the parts of a ScanLoop; build() returns the one instance it holds. */
final class ScanLoopBuilder {
    /**
     * Each builder holds a single loop that every setter writes into, so calling build() twice
     * returns the same object.
     */
    private final ScanLoop loop = new ScanLoop();

    final ScanLoop build() {
        // sharedState may stay null. The other four parts are required.
        if (loop.sdkModule == null || loop.cloudConfig == null || loop.cacheManager == null || loop.callback == null) {
            throw new IllegalArgumentException("scan loop not fully set!");
        }
        return loop;
    }

    final ScanLoopBuilder setCacheManager(ScanEngineLoader cacheManager) {
        loop.cacheManager = cacheManager;
        return this;
    }

    final ScanLoopBuilder setCloudConfig(ScanConfig cloudConfig) {
        loop.cloudConfig = cloudConfig;
        return this;
    }

    final ScanLoopBuilder setSdkModule(EngineConfig sdkModule) {
        loop.sdkModule = sdkModule;
        return this;
    }

    final ScanLoopBuilder setSharedState(ScanParams sharedState) {
        loop.sharedState = sharedState;
        return this;
    }

    final ScanLoopBuilder setCallback(ScanCallback callback) {
        loop.callback = callback;
        return this;
    }
}
