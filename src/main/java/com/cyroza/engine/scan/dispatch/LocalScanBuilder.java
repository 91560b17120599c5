/*
 * Fills the package-visible fields of one LocalScanRunnable and returns it from build once the
 * scan input, local scanner, cache manager and context are present.
 */
package com.cyroza.engine.scan.dispatch;

import android.content.Context;

import com.cyroza.engine.scan.ScanOptionProvider;
import com.cyroza.engine.scan.ScanTask;
import com.cyroza.engine.scan.cache.ScanEngineLoader;
import com.cyroza.engine.scan.config.ScanConfig;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Collects the parts of a LocalScanRunnable; stopFlag and callback are optional.
 */
final class LocalScanBuilder {
    /**
     * The byte argument only selects the package-visible constructor.
     */
    private final LocalScanRunnable runnable = new LocalScanRunnable((byte) 0);

    /**
     * Every call returns this same instance, so one builder yields one runnable.
     */
    final LocalScanRunnable build() {
        if (this.runnable.scanInput == null) {
            throw new IllegalArgumentException("scan input not set!");
        } else if (this.runnable.localScanner == null) {
            throw new IllegalArgumentException("local scanner not set!");
        } else if (this.runnable.cacheManager == null) {
            throw new IllegalArgumentException("cache manager not set!");
        } else if (this.runnable.context == null) {
            throw new IllegalArgumentException("context not set!");
        } else {
            return this.runnable;
        }
    }

    final LocalScanBuilder setContext(Context context) {
        this.runnable.context = context;
        return this;
    }

    final LocalScanBuilder setCacheManager(ScanEngineLoader cacheManager) {
        this.runnable.cacheManager = cacheManager;
        return this;
    }

    final LocalScanBuilder setLocalScanner(ScanOptionProvider scanner) {
        this.runnable.localScanner = scanner;
        return this;
    }

    final LocalScanBuilder setCloudConfig(ScanConfig config) {
        // The four values are read from the config once, here, so the config is not consulted
        // again after this call. A null config throws at this point.
        this.runnable.cacheCond = config.getStateCondition();
        this.runnable.maxLocalSize = config.getMaxLocalSize();
        this.runnable.scanPolicy = config.getPolicy();
        this.runnable.cacheWindow = config.getCacheExpiry();
        return this;
    }

    final LocalScanBuilder setCallback(ScanCallback handle) {
        this.runnable.callback = handle;
        return this;
    }

    final LocalScanBuilder setScanInput(ScanTask task) {
        this.runnable.scanInput = task;
        return this;
    }

    final LocalScanBuilder setStopFlag(AtomicBoolean flag) {
        this.runnable.stopFlag = flag;
        return this;
    }
}
