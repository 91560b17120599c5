/*
 * Collects the parts a scan needs (engine config, cloud config, scan mode, data source, message
 * handler, local scanner, cache manager, completion listener, shared parameters and an optional
 * result filter) into one ScanDispatcher and checks them when built. Each setter writes straight
 * into the dispatcher's fields and returns the builder so calls can be chained; build() runs the
 * checks and hands back that same instance. The setters may be called in any order, but build()
 * must come last, because it throws IllegalArgumentException naming the first required field still
 * unset.
 */
package com.cyroza.engine.scan.dispatch;

import com.cyroza.engine.core.EngineConfig;
import com.cyroza.engine.scan.ScanMessageHandler;
import com.cyroza.engine.scan.ScanOptionProvider;
import com.cyroza.engine.scan.ScanParams;
import com.cyroza.engine.scan.cache.ScanEngineLoader;
import com.cyroza.engine.scan.config.ScanConfig;
import com.cyroza.engine.scan.match.TaskFilter;
import com.cyroza.engine.scan.search.ScanSource;

public final class ScanConfigBuilder {
	/**
	 * The builder owns exactly one dispatcher, so repeated build() calls return the same object,
	 * and setters called after build() still change it.
	 */
	private final ScanDispatcher dispatcher = new ScanDispatcher((byte) 0);

	public final ScanDispatcher build() {
		if (this.dispatcher.sdkModule == null) {
			throw new IllegalArgumentException("sdk module not set!");
		}
		if (this.dispatcher.cloudConfig == null) {
			throw new IllegalArgumentException("cloud scan conf not set!");
		}
		// A scan mode of 0 counts as unset, so 0 can never be used as a real scan type.
		if (this.dispatcher.scanMode == 0) {
			throw new IllegalArgumentException("scan type not set!");
		}
		if (this.dispatcher.scanSource == null) {
			throw new IllegalArgumentException("data source not set!");
		}
		if (this.dispatcher.messageHandler == null) {
			throw new IllegalArgumentException("scan callback not set!");
		}
		if (this.dispatcher.localScanner == null) {
			throw new IllegalArgumentException("local scanner not set!");
		}
		if (this.dispatcher.cacheManager == null) {
			throw new IllegalArgumentException("cache manager not set!");
		}
		if (this.dispatcher.completionListener == null) {
			throw new IllegalArgumentException("sweep not set!");
		}
		if (this.dispatcher.sharedState == null) {
			throw new IllegalArgumentException("scan settings not set!");
		}
		return this.dispatcher;
	}

	public final ScanConfigBuilder setScanType(int scanType) {
		this.dispatcher.scanMode = scanType;
		return this;
	}

	public final ScanConfigBuilder setSdkModule(EngineConfig sdkModule) {
		this.dispatcher.sdkModule = sdkModule;
		return this;
	}

	public final ScanConfigBuilder setCacheManager(ScanEngineLoader cacheManager) {
		this.dispatcher.cacheManager = cacheManager;
		return this;
	}

	public final ScanConfigBuilder setLocalScanner(ScanOptionProvider localScanner) {
		this.dispatcher.localScanner = localScanner;
		return this;
	}

	public final ScanConfigBuilder setAuxiliaryConfig(ScanConfig scanConfig) {
		this.dispatcher.cloudConfig = scanConfig;
		// The cloud state is derived from the config at set time, so a later change to the
		// config's state condition is not seen here; a null config fails with an exception on this
		// line.
		this.dispatcher.cloudState = scanConfig.getStateCondition();
		return this;
	}

	public final ScanConfigBuilder setSweep(ScanCallback2 sweep) {
		this.dispatcher.completionListener = sweep;
		return this;
	}

	public final ScanConfigBuilder setScanCallback(ScanMessageHandler callback) {
		this.dispatcher.messageHandler = callback;
		return this;
	}

	public final ScanConfigBuilder setDataSource(ScanSource dataSource) {
		this.dispatcher.scanSource = dataSource;
		return this;
	}

	/**
	 * The result filter is the only field build() does not check, so it may stay null.
	 */
	public final ScanConfigBuilder setResultFilter(TaskFilter resultFilter) {
		this.dispatcher.resultFilter = resultFilter;
		return this;
	}

	public final ScanConfigBuilder setSharedState(ScanParams sharedState) {
		this.dispatcher.sharedState = sharedState;
		return this;
	}
}
