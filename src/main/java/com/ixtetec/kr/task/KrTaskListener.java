package com.ixtetec.kr.task;

/**
 * Task 执行结束时的回调函数
 */
public interface KrTaskListener {
	/**
	 * 任务结束时回调此方法
	 * 
	 * @param task
	 *            任务
	 */
	public void onFinish(KrTask task);
}
