/*
 * Runs ad request work on one background HandlerThread and delivers results back to the caller;
 * postRequest queues blocks on that thread, and postResponse runs a block at once on the main
 * looper or otherwise passes it to HandlerUtil.post.
 */
package com.jallaren.antivirus.ad

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Process
import com.jallaren.antivirus.util.HandlerUtil

/**
 * 广告异步请求辅助类
 *
 * 用于发送请求和返回回调的线程控制。
 * 1.UI线程代码中，请求耗时任务指的是非UI操作。
 * 2.UI线程代码中，返回通知指的是因内部处理完，通知UI结果回调接口等
 *
 */
object AdAsyncRequestHelper {

    /**
     * The thread starts only on first use and is never quit, so every queued request runs serially
     * in post order.
     */
    private val handler: Handler by lazy {
        val thread = HandlerThread("Thread-ad-request", Process.THREAD_PRIORITY_BACKGROUND)
        thread.start()
        Handler(thread.looper)
    }

    /**
     * 发送请求任务
     *
     * @param delay 延时时间
     * @param block 请求任务
     */
    fun postRequest(delay: Long = 0, block: () -> Unit) {
        handler.postDelayed({ block() }, delay)
    }

    /**
     * 发送响应任务
     *
     * @param block 响应任务
     */
    fun postResponse(block: () -> Unit) {
        // Running inline on the main looper skips an extra hop and keeps ordering.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            block()
        } else {
            HandlerUtil.post { block() }
        }
    }
}
