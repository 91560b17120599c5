/*
 * Paces scan results back to a main-thread callback, driven by its own message loop. Tasks arrive
 * through enqueue(), and results arrive separately through cacheResult(), keyed by file hash.
 * Message 1 starts the loop, and each message 2 takes the next pending task, announces it, and
 * arms a poll (3/4) and a timeout (5). Message 6 records how many tasks to expect. When the queue
 * is empty and processedCount equals that total, the processor signals completion, calls the
 * dispatcher's onStop() and quits. stop() and quit() set the volatile stopped flag, which every
 * step checks, and drop both references under their write locks while senders hold read locks.
 */
package com.cyroza.engine.scan.dispatch;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cyroza.engine.util.Log2;
import com.cyroza.engine.report.EventReporter;
import com.cyroza.engine.report.info.BaseEvent;
import com.cyroza.engine.scan.ScanManager;
import com.cyroza.engine.scan.ScanTask;
import com.cyroza.engine.scan.cache.ScanEngineLoader;
import com.cyroza.engine.scan.config.policy.ScanPolicy;
import com.cyroza.engine.scan.task.PackageExtras;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class ScanOutputProcessor extends MessageWorker {
	Handler callbackHandler;
	int findTimeout;
	ScanCallback dispatcher;
	ScanEngineLoader cacheManager;
	Context context;
	int retryTimeout;
	ScanPolicy scanSettings;
	ScanManager scanManager;
	/**
	 * Holds tasks waiting for their turn to be announced and answered, one at a time, through
	 * message 2.
	 */
	private final BlockingQueue pendingQueue;
	/**
	 * Holds the same tasks a second time so package info can be filled in batches while waiting
	 * for results.
	 */
	private final BlockingQueue packageInfoQueue;
	private final Map resultCache;
	private final ReentrantLock cacheLock;
	/**
	 * Starts at -1, so the completion check in message 2 cannot pass until message 6 has recorded
	 * the real total.
	 */
	private int lastTotal;
	private int processedCount;
	private volatile boolean stopped;
	private final ReentrantReadWriteLock callbackLock;
	private final ReentrantReadWriteLock dispatcherLock;

	private ScanOutputProcessor() {
		super("sop");
		this.pendingQueue = new LinkedBlockingQueue();
		this.packageInfoQueue = new LinkedBlockingQueue();
		this.resultCache = new HashMap();
		this.cacheLock = new ReentrantLock();
		this.lastTotal = -1;
		this.processedCount = 0;
		this.stopped = false;
		this.callbackLock = new ReentrantReadWriteLock();
		this.dispatcherLock = new ReentrantReadWriteLock();
	}

	/**
	 * Every scheduled step is message 2; once stopped, nothing new is posted.
	 */
	private void scheduleNext(long delayMillis) {
		if (this.stopped) {
			return;
		}
		super.postEmptyDelayed(2, delayMillis);
	}

	private void scheduleImmediate() {
		if (this.stopped) {
			return;
		}
		scheduleNext(0L);
	}

	private void sendDelayed(int what, Object obj, long delay) {
		if (this.stopped) {
			return;
		}
		super.postDelayed(what, obj, delay);
	}

	private void clearReferences() {
		Lock lock = this.callbackLock.writeLock();
		lock.lock();
		this.callbackHandler = null;
		lock.unlock();
		Lock dispatcherWriteLock = this.dispatcherLock.writeLock();
		dispatcherWriteLock.lock();
		this.dispatcher = null;
		dispatcherWriteLock.unlock();
	}

	/**
	 * On a cache hit the result is delivered, the pending retry and timeout for it are cancelled,
	 * and the next task is scheduled; on a miss the same task is polled again 20 ms later.
	 */
	private void processItem(ScanTask item) {
		if (this.stopped) {
			return;
		}
		ScanTask cached = findCached(item);
		if (cached == null) {
			sendDelayed(3, item, 20L);
			return;
		}
		deliverResult(cached);
		super.removeMessages(new int[]{5, 3});
		scheduleImmediate();
		this.processedCount++;
	}

	private void cancelPending() {
		super.removeMessages(new int[]{1, 6, 2, 4, 5, 3});
	}

	/**
	 * Returns true only when the engine dir was empty and the default fill reported success; tasks
	 * that already have an engine dir always give false.
	 */
	private boolean fillPackageInfo(ScanTask task) {
		return TextUtils.isEmpty(task.meta.getEngineDir()) ? PackageExtras.fillInfoDefault(task, this.context, this.scanSettings) : false;
	}

	private void deliverResult(ScanTask result) {
		if (this.scanManager != null) {
			this.scanManager.resolveVirusName(result);
		}
		if (result != null) {
			int progress = result.progress;
			// doneCount is mapped from progress: progress 1 gives 8 if the task was cancelled and
			// 7 otherwise, progress 2 to 5 give 0, progress 8 keeps its value, and any other
			// progress gives 3.
			if (progress != 8) {
				switch (progress) {
					case 1:
						if (result.cancelled) {
							result.doneCount = 8;
							break;
						}
						result.doneCount = 7;
						break;
					case 2:
					case 3:
					case 4:
					case 5:
						result.doneCount = 0;
						break;
					default:
						result.doneCount = 3;
						break;
				}
			}
		}
		result.prepareScan(this.context, this.scanSettings);
		BaseEvent event = result.buildInfo();
		if (event != null) {
			result.resolveLabel(event, this.scanSettings);
			EventReporter.report(event);
		}
		// The read lock keeps clearReferences() from nulling the handler between the check and the
		// send, and the stopped check drops results after a stop.
		Lock lock = this.callbackLock.readLock();
		lock.lock();
		try {
			if (!this.stopped && this.callbackHandler != null) {
				Message message = this.callbackHandler.obtainMessage(4, result);
				this.callbackHandler.sendMessage(message);
			}
		} finally {
			lock.unlock();
		}
	}

	private ScanTask findCached(ScanTask item) {
		this.cacheLock.lock();
		try {
			return (ScanTask) this.resultCache.get(item.getFileHash());
		} finally {
			this.cacheLock.unlock();
		}
	}

	/**
	 * Each task goes into both queues: pendingQueue drives result delivery, packageInfoQueue is
	 * drained in the background for package info.
	 */
	final boolean enqueue(ScanTask item) {
		this.packageInfoQueue.add(item);
		return this.pendingQueue.add(item);
	}

	/**
	 * Sends the code to the callback as message 6 before references are cleared, then returns 0 if
	 * the loop quit and -1 otherwise.
	 */
	public final int stop(int code) {
		this.stopped = true;
		cancelPending();
		Lock lock = this.callbackLock.readLock();
		lock.lock();
		try {
			if (this.callbackHandler != null) {
				Message message = this.callbackHandler.obtainMessage(6, code, 0);
				this.callbackHandler.sendMessage(message);
			}
		} finally {
			lock.unlock();
		}
		clearReferences();
		if (super.quit()) {
			return 0;
		}
		return -1;
	}

	/**
	 * A later result with the same file hash replaces the earlier one, and lookups compare only by
	 * hash.
	 */
	final void cacheResult(ScanTask item) {
		this.cacheLock.lock();
		try {
			this.resultCache.put(item.getFileHash(), item);
		} finally {
			this.cacheLock.unlock();
		}
	}

	@Override
	public final boolean handleMessage(Message message) {
		if (this.stopped) {
			return true;
		}
		int what = message.what;
		boolean done = false;
		ScanTask item;
		switch (what) {
			case 1: {
				Log2.debug("ScanOutputProcessor", "batch scan start");
				Lock lock = this.callbackLock.readLock();
				lock.lock();
				try {
					if (!this.stopped && this.callbackHandler != null) {
						this.callbackHandler.sendEmptyMessage(1);
					}
				} finally {
					lock.unlock();
				}
				scheduleImmediate();
				return true;
			}
			case 2: {
				ScanTask task = (ScanTask) this.pendingQueue.poll();
				if (task == null) {
					// Example: after message 6 with total 3, the loop finishes only once three
					// tasks have been delivered and the queue is empty; until then an empty queue
					// is polled again every 20 ms.
					if (this.processedCount == this.lastTotal) {
						Lock lock = this.callbackLock.readLock();
						lock.lock();
						try {
							if (!this.stopped && this.callbackHandler != null) {
								this.callbackHandler.sendEmptyMessage(5);
							}
						} finally {
							lock.unlock();
						}
						if (!this.stopped) {
							Lock dispatcherReadLock = this.dispatcherLock.readLock();
							dispatcherReadLock.lock();
							try {
								if (this.dispatcher != null) {
									this.dispatcher.onStop();
								}
							} finally {
								dispatcherReadLock.unlock();
							}
							quit();
						}
						return true;
					}
					if (!this.stopped) {
						scheduleNext(20L);
					}
					return true;
				}
				// A cache-manager hit replaces the task but keeps the original scan mode; a miss
				// keeps the original task.
				ScanTask resolved = this.cacheManager.query(task, 3);
				if (resolved != null) {
					resolved.scanMode = task.scanMode;
				} else {
					resolved = task;
				}
				fillPackageInfo(resolved);
				Lock lock = this.callbackLock.readLock();
				lock.lock();
				try {
					if (!this.stopped && this.callbackHandler != null) {
						Message callbackMessage = this.callbackHandler.obtainMessage(3, resolved);
						this.callbackHandler.sendMessage(callbackMessage);
					}
				} finally {
					lock.unlock();
				}
				if (!this.stopped) {
					// Both delays are posted with the queued task, not with the resolved one, so
					// the later cache lookups use the queued task's file hash.
					sendDelayed(4, task, this.findTimeout);
					sendDelayed(5, task, this.retryTimeout);
				}
				return true;
			}
			case 3: {
				if (!(message.obj instanceof ScanTask)) {
					return false;
				}
				item = (ScanTask) message.obj;
				// fill package info for up to 20 queued tasks while waiting
				int index = 0;
				// Fills at most 20 queued tasks per poll and stops early once a fill succeeds, so
				// a single poll cannot stall the loop for long.
				while (!done && index < 20) {
					ScanTask task;
					task = (ScanTask) this.packageInfoQueue.poll();
					if (task == null) {
						break;
					}
					done = fillPackageInfo(task);
					index++;
				}
				break;
			}
			case 4: {
				if (!(message.obj instanceof ScanTask)) {
					return false;
				}
				item = (ScanTask) message.obj;
				break;
			}
			case 5: {
				if (!(message.obj instanceof ScanTask)) {
					return false;
				}
				ScanTask incoming = (ScanTask) message.obj;
				ScanTask cached = findCached(incoming);
				// On timeout the queued task is marked cancelled, and a result with progress 1 is
				// built in its place, so deliverResult maps its doneCount to 7 because that new
				// task is not cancelled; scan modes with bit 2 set get result code 2, all others
				// get 4.
				if (cached == null) {
					// no result arrived within the delay: report a placeholder result
					incoming.cancelled = true;
					cached = new ScanTask(incoming.meta);
					cached.progress = 1;
					cached.fileHash = null;
					cached.virusName = null;
					if ((incoming.scanMode & 2) != 0) {
						cached.resultCode = 2;
					} else {
						cached.resultCode = 4;
					}
				}
				deliverResult(cached);
				if (!this.stopped) {
					// Cancels the task's remaining polls so it is counted only once, then moves on
					// to the next task.
					super.removeMessages(new int[]{4, 3});
					scheduleImmediate();
					this.processedCount++;
				}
				return true;
			}
			case 6: {
				int total = message.arg1;
				Log2.debug("ScanOutputProcessor", "scan input find finish, total:%d", Integer.valueOf(total));
				Lock lock = this.callbackLock.readLock();
				lock.lock();
				try {
					if (!this.stopped && this.callbackHandler != null) {
						Message callbackMessage = this.callbackHandler.obtainMessage(2, total, 0);
						this.callbackHandler.sendMessage(callbackMessage);
					}
				} finally {
					lock.unlock();
				}
				// Stored only after the callback is told; from then on, message 2 compares this
				// total against the number of delivered results.
				this.lastTotal = total;
				return true;
			}
			default:
				return false;
		}
		processItem(item);
		return true;
	}

	@Override
	public final boolean quit() {
		this.stopped = true;
		cancelPending();
		clearReferences();
		return super.quit();
	}

	ScanOutputProcessor(byte marker) {
		this();
	}
}
