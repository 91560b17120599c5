package com.ixtetec.xp.common.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 
 * <br>[<b>Summary</b>]
 *  runs tasks on a shared cached thread pool.
 */
public class TaskMgr {
	
	private static TaskMgr instance;
	private ExecutorService pool;
	
	/**
	 * Lazy creation without synchronization, so two threads calling at once can each build a pool.
	 */
	static TaskMgr sharedInstance()
	{
		if(null == instance)
		{
			instance = new TaskMgr();
		}
		return instance;
	}
	
	/**
	 * Constructor, init the thread pool.
	 */
	TaskMgr()
	{
		pool = Executors.newCachedThreadPool();
	}
	
	/**
	 * Submit the task to the thread pool.
	 * @param runnable runnable task
	 * @return return the value of future
	 */
	public Future<?> addTask(Runnable runnable)
	{
		return pool.submit(runnable);
	}
	
	/**
	 * The cast holds because newCachedThreadPool returns a ThreadPoolExecutor; the count is
	 * approximate and includes finished tasks.
	 */
	public long getTaskCount()
	{
		return ((ThreadPoolExecutor)pool).getTaskCount();
	}
	
	/**
	 * Shut down the thread pool.
	 */
	public void quit()
	{
		// Queued tasks still run, but any later addTask is rejected.
		pool.shutdown();
	}
}
