/*
 * Runs submitted tasks on a lazily created cached thread pool shared by the process; the pool adds
 * threads as demand grows and reuses idle ones.
 */
package com.ixtetec.xp.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SdkExecutorService {
	private static ExecutorService executorService;

	private static synchronized ExecutorService getExecutorService() {
		if (executorService == null) {
			executorService = Executors.newCachedThreadPool();
		}
		return executorService;
	}

	public static void submit(Runnable runnable) {
		getExecutorService().submit(runnable);
	}

}
