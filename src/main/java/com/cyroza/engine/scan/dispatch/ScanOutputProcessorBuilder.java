/*
 * Creates one ScanOutputProcessor and fills its fields before handing it out. The callback, the
 * scanner (which supplies both context and scan manager), the dispatcher and the cache manager are
 * required, and build() throws IllegalArgumentException for the first one that is missing. The
 * scan config is optional. Without it, both timeouts stay 0 and the scan policy stays null.
 */
package com.cyroza.engine.scan.dispatch;

import android.os.Handler;
import android.os.Looper;

import com.cyroza.engine.scan.ScanManagerImpl;
import com.cyroza.engine.scan.ScanMessageHandler;
import com.cyroza.engine.scan.cache.ScanEngineLoader;
import com.cyroza.engine.scan.config.ScanConfig;

public final class ScanOutputProcessorBuilder {
	private final ScanOutputProcessor processor = new ScanOutputProcessor((byte) 0);

	/**
	 * The same processor instance is returned by every call, so a builder should be used for one
	 * processor only.
	 */
	public final ScanOutputProcessor build() {
		if (this.processor.callbackHandler == null) {
			throw new IllegalArgumentException("scan callback handler not set!");
		}
		if (this.processor.context == null) {
			throw new IllegalArgumentException("context not set!");
		}
		if (this.processor.scanManager == null) {
			throw new IllegalArgumentException("scanner utils not set!");
		}
		if (this.processor.dispatcher == null) {
			throw new IllegalArgumentException("dispatcher handle not set!");
		}
		if (this.processor.cacheManager == null) {
			throw new IllegalArgumentException("cache manager not set!");
		}
		return this.processor;
	}

	final ScanOutputProcessorBuilder setCacheManager(ScanEngineLoader cacheManager) {
		this.processor.cacheManager = cacheManager;
		return this;
	}

	/**
	 * The find timeout delays message 4 and the retry timeout delays message 5; together they
	 * decide how long a task waits before a placeholder result is sent.
	 */
	final ScanOutputProcessorBuilder setScanConf(ScanConfig scanConfig) {
		this.processor.findTimeout = scanConfig.getFindTimeout();
		this.processor.retryTimeout = scanConfig.getRetryTimeout();
		this.processor.scanSettings = scanConfig.getPolicy();
		return this;
	}

	final ScanOutputProcessorBuilder setDispatcher(ScanCallback dispatcher) {
		this.processor.dispatcher = dispatcher;
		return this;
	}

	final ScanOutputProcessorBuilder setCallback(ScanMessageHandler callback) {
		// The callback is wrapped in a main-looper Handler, so every notification the processor
		// sends is handled on the main thread.
		this.processor.callbackHandler = new Handler(Looper.getMainLooper(), callback);
		return this;
	}

	final ScanOutputProcessorBuilder setScanner(ScanManagerImpl scanner) {
		// Context and scan manager both come from the same scanner, so one call fills both
		// required fields.
		this.processor.context = scanner.getContext();
		this.processor.scanManager = scanner;
		return this;
	}
}
