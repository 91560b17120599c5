/*
 * Schedules IHttpRequester objects, each on its own new thread. add starts a request at once when
 * fewer than two are processing or its priority is PRIORITY_NOW; otherwise it files the request in
 * a pending list ordered by descending priority. Each worker runs HttpHandlerNew.process, then,
 * under the class lock, removes its request from sProcessing and calls onProcessed, which starts
 * the head of the pending list if there is room. The two static Vectors are the shared state, and
 * each method that changes them holds the class lock.
 */
package com.ixtetec.common.http;

import com.ixtetec.xp.common.util.LogUtil;

import java.util.Vector;

public class HttpQueue
{
    /**
     * PRIORITY_NOW requests start even when this limit is reached, so sProcessing can hold more
     * than two.
     */
    private static final int MAX_PROCESSING_COUNT = 2;
    private static final Vector<IHttpRequester> sProcessing = new Vector<IHttpRequester>();
    /**
     * Sorted by descending priority, with ties in arrival order; onProcessed always takes index 0.
     */
    private static final Vector<IHttpRequester> sPending = new Vector<IHttpRequester>();

    /**
     * 增加一个请求，尝试进行处理
     * @return 处理是否成功
     */
    public synchronized static boolean add(IHttpRequester toAdd)
    {
        boolean added = true;

        int priority = toAdd.getProcessPriority();
        // With two requests running, a PRIORITY_HIGH request waits, but a PRIORITY_NOW one starts
        // at once.
        if (sProcessing.size() < MAX_PROCESSING_COUNT || priority == IHttpRequester.PRIORITY_NOW)
        {
            added = process(toAdd);
            if (added)
            {
                LogUtil.d("process task " + toAdd.getURL());
                sProcessing.add(toAdd);
            }
        }
        else
        {
            int count = sPending.size();
            LogUtil.d("pending size: " + count);
            LogUtil.d("add to pend queue");
            // Inserts before the first entry of strictly lower priority: adding 3 to [3, 2, 2]
            // gives [3, 3, 2, 2], while adding 2 appends it, which keeps arrival order among
            // equals.
            for (int index = 0; index < count; ++index)
            {
                int checkPriority = sPending.get(index)
                        .getProcessPriority();
                if (priority > checkPriority)
                {
                    sPending.insertElementAt(toAdd, index);
                    return true;
                }
            }
            added = sPending.add(toAdd);
        }
        return added;
    }

    /**
     * 移除掉一个请求
     * @return 是否移除成功
     */
    public synchronized static boolean remove(IHttpRequester toRemove)
    {
        boolean removed = false;
        // Removing a running request frees its slot and may start a pending one, but does not stop
        // its thread, which calls onProcessed again when it ends.
        removed = sProcessing.remove(toRemove);
        if (removed)
        {
            LogUtil.d("remove task " + toRemove.getURL());
            onProcessed();
        }
        else
        {
            removed = sPending.remove(toRemove);
        }

        return removed;
    }

    /**
     * 外部可直接获取到处理队列提供的runnable，供外部自己实现更特殊的处理
     */
    public static Runnable getRunnableTask(final IHttpRequester toProcess)
    {
        // A null request yields no task, and process then starts no thread.
        if (toProcess == null)
        {
            return null;
        }

        // The runnable removes its request from sProcessing and advances the queue when it ends,
        // even when an outside caller runs it without add.
        Runnable task = new Runnable()
            {
                public void run()
                {
                    // 建立连接，处理，释放资源
                    HttpHandlerNew processHandler = new HttpHandlerNew(toProcess);
                    try
                    {
                        processHandler.process();
                    }
                    catch (Exception e)
                    {
                        LogUtil.w(e);
                    }
                    finally
                    {
                        // Runs on the worker thread. The class lock orders this removal after the
                        // enqueuing code has added the request, and onProcessed takes the same lock.
                        synchronized (HttpQueue.class)
                        {
                            sProcessing.remove(toProcess);
                            LogUtil.d("finish task, remove " + toProcess.getURL());
                            onProcessed();
                        }
                    }
                }
            };

        return task;
    }

    /**
     * 尝试处理请求，但是，处理不一定成功
     * @return 是否开始处理
     */
    private static boolean process(IHttpRequester toProcess)
    {
        boolean success = true;
        Runnable task = getRunnableTask(toProcess);

        if (task != null)
        {
            new Thread(task).start();
        }

        return success;
    }

    /**
     * 处理完成后处理
     */
    private synchronized static void onProcessed()
    {
        // Starts at most one pending request per call.
        if (sProcessing.size() < MAX_PROCESSING_COUNT)
        {
            if (sPending.size() > 0)
            {
                IHttpRequester pendTask = sPending.remove(0);
                LogUtil.d("get task from pending: "+ pendTask.getURL());
                if (process(pendTask))
                {
                    LogUtil.d("process task: " + pendTask.getURL());
                    sProcessing.add(pendTask);
                }
            }
        }
    }
}
