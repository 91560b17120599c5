/*
 * Routes one ScanTask to a local scan, a cloud scan, or both, based on the mode passed to
 * dispatch(). The modes that need it also start, at most once at a time, a background ScanWorker
 * that scans either installed packages or the task's directory. The engine config, cache manager
 * and scan config are fixed at construction and shared by every builder this class creates.
 */
package com.cyroza.engine.scan.dispatch;

import com.cyroza.engine.core.EngineConfig;
import com.cyroza.engine.scan.ScanOptionProvider;
import com.cyroza.engine.scan.ScanTask;
import com.cyroza.engine.scan.cache.ScanEngineLoader;
import com.cyroza.engine.scan.config.ScanConfig;
import com.cyroza.engine.scan.search.DirectoryScanner;
import com.cyroza.engine.scan.search.InstalledPackageScanner;
import com.cyroza.engine.scan.search.ScanSource;
import com.cyroza.engine.scan.task.CloudScanner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReentrantLock;

public final class ScanDispatcher2 {
	private final EngineConfig sdkModule;
	private final ScanEngineLoader cacheManager;
	private ScanOptionProvider localScanner;
	private final ScanConfig scanConf;
	/**
	 * Guards the check-and-replace of worker, so two concurrent dispatches cannot both start a
	 * worker thread.
	 */
	private final ReentrantLock lock;
	private ScanWorker worker;

	public ScanDispatcher2(EngineConfig engineConfig, ScanOptionProvider localScanner, ScanEngineLoader cacheManager, ScanConfig scanConf) {
		this.sdkModule = engineConfig;
		this.localScanner = localScanner;
		this.cacheManager = cacheManager;
		this.scanConf = scanConf;
		this.lock = new ReentrantLock();
	}

	/**
	 * Builds a fresh local scan from this dispatcher's shared config for every call and runs it
	 * synchronously, returning its result.
	 */
	private ScanTask runScan(ScanTask task) {
		return new LocalScanBuilder().setContext(this.sdkModule.getContext()).setLocalScanner(this.localScanner).setCacheManager(this.cacheManager).setCloudConfig(this.scanConf).setScanInput(task).build().scanNow();
	}

	private void startWorker(ScanTask task) {
		// Installed-package tasks get a package scanner over the whole device context; any other
		// task gets a directory scanner rooted at the task's file path.
		ScanSource request = task.meta.isInstalled ? new InstalledPackageScanner(this.sdkModule.getContext(), false, 0) : new DirectoryScanner(task.meta.filePath);
		this.lock.lock();
		try {
			// A new worker is started only when none exists or the previous one has finished, so a
			// running worker is reused rather than duplicated.
			if (this.worker == null || this.worker.isFinished()) {
				this.worker = (ScanWorker) new ScanWorkerBuilder(request).setCacheManager(this.cacheManager).setCloudConfig(this.scanConf).setSdkModule(this.sdkModule).build();
				new Thread(this.worker, "br").start();
			}
		} finally {
			this.lock.unlock();
		}
	}

	/**
	 * Mode 2 runs only the local scan, mode 4 starts the worker and tries the cloud path, and mode
	 * 6 starts the worker and then runs the local scan; every other mode returns null without
	 * doing anything.
	 */
	public final ScanTask dispatch(ScanTask task, int mode) {
		if (mode != 2) {
			if (mode != 4) {
				if (mode != 6) {
					return null;
				}
				startWorker(task);
				return runScan(task);
			}
			startWorker(task);
			AtomicReference reference = new AtomicReference();
			reference.set(task);
			// A hit from extract is returned as is; otherwise the task, which extract may have
			// replaced through the reference, is sent as a batch of one to a cloud scan.
			ScanTask cached = CloudScanner.extract(reference, this.cacheManager, this.scanConf, this.sdkModule.getContext(), null, null);
			if (cached != null) {
				return cached;
			}
			CloudScanBuilder builder = new CloudScanBuilder();
			List batch = new ArrayList();
			batch.add(reference.get());
			// Returns the result for the first task of the pending list, which here is the single
			// task held by the reference.
			return builder.setPendingList(batch).setCloudConfig(this.scanConf).setCacheManager(this.cacheManager).setSdkModule(this.sdkModule).build().scanFirst();
		}
		return runScan(task);
	}
}
