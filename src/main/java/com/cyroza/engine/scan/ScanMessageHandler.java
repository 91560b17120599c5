/*
 * Adapts Android Handler messages to abstract scan callbacks. A Handler built with this callback
 * delivers each Message to handleMessage, which picks the callback from msg.what and passes
 * msg.obj as the ScanTask or msg.arg1 as the progress.
 */
package com.cyroza.engine.scan;

import android.os.Handler;
import android.os.Message;

/**
 * 扫描消息处理器, 用于扫描异步回调处理
 */
public abstract class ScanMessageHandler implements Handler.Callback {

    /**
     * 返回扫描进度
     *
     * @param progress 整型
     */
    public abstract void onProgress(int progress);

    /**
     * 扫描启动
     */
    public abstract void onStart();

    /**
     * 当扫描到文件的入口
     *
     * @param task 扫描任务
     */
    public abstract void onFileFound(ScanTask task);

    /**
     * 文件扫描完成的入口
     *
     * @param task 扫描任务
     */
    public abstract void onFileDone(ScanTask task);

    /**
     * 扫描列表更新
     */
    public abstract void onListUpdate();

    /**
     * 扫描暂停
     */
    public abstract void onPause();

    /**
     * 扫描取消
     */
    public abstract void onCancel();

    @Override
    public boolean handleMessage(Message msg) {
        // Codes map as 1 start, 2 progress, 3 file found, 4 file done, 5 list update, 6 pause and
        // 7 cancel. Unknown codes are ignored, and true is still returned, so the Handler treats
        // every message as handled.
        switch (msg.what) {
            case 3:
                onFileFound((ScanTask) msg.obj);
                break;
            case 2:
                onProgress(msg.arg1);
                break;
            case 5:
                onListUpdate();
                break;
            case 4:
                onFileDone((ScanTask) msg.obj);
                break;
            case 1:
                onStart();
                break;
            case 6:
                // Code 6 pauses only when arg1 is 1; other arg1 values are dropped.
                if (msg.arg1 == 1) {
                    onPause();
                }
                break;
            case 7:
                onCancel();
                break;
            default:
        }
        return true;
    }


}
