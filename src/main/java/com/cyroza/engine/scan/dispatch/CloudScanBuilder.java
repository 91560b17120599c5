/*
 * Assembles a CloudScanRunnable by writing fields straight into one instance held by the builder.
 * build checks that the SDK module, cloud config and cache manager are set, then creates the batch
 * scanner from the module and config; the callback and pending list may stay null.
 */
package com.cyroza.engine.scan.dispatch;

import com.cyroza.engine.core.EngineConfig;
import com.cyroza.engine.scan.cache.ScanEngineLoader;
import com.cyroza.engine.cloud.CloudBatchScanner;
import com.cyroza.engine.scan.config.ScanConfig;

import java.util.List;

public class CloudScanBuilder {
     protected CloudScanRunnable scan = new CloudScanRunnable();

    /**
     * Every call returns the same instance, so a second build hands back the same runnable with a
     * new batch scanner. The scanner is created here so it matches the module and config set last.
     */
    public CloudScanRunnable build() {
        if (this.scan.sdkModule == null) {
            throw new IllegalArgumentException("sdk module not set!");
        } else if (this.scan.cloudConfig == null) {
            throw new IllegalArgumentException("cloud scan conf not set!");
        } else if (this.scan.cacheManager == null) {
            throw new IllegalArgumentException("cache manager not set!");
        } else {
            this.scan.cloudScanner = new CloudBatchScanner(this.scan.sdkModule, this.scan.cloudConfig);
            return this.scan;
        }
    }

    final CloudScanBuilder setSdkModule(EngineConfig module) {
        this.scan.sdkModule = module;
        return this;
    }

    final CloudScanBuilder setCacheManager(ScanEngineLoader cacheManager) {
        this.scan.cacheManager = cacheManager;
        return this;
    }

    final CloudScanBuilder setCloudConfig(ScanConfig config) {
        this.scan.cloudConfig = config;
        return this;
    }

    final CloudScanBuilder setCallback(ScanCallback handle) {
        this.scan.callback = handle;
        return this;
    }

    final CloudScanBuilder setPendingList(List list) {
        this.scan.pendingList = list;
        return this;
    }
}
