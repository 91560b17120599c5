/*
 * Callback base for protocol events. The pre-process and progress hooks do nothing by default, and
 * only completion, which receives the sender, the result bundle and the result code, must be
 * implemented.
 */
package com.ixtetec.common.protocol;

import android.os.Bundle;

import com.ixtetec.common.http.IHttpRequester;

public abstract class ProtocolObserver {

    /**
     * 请求即将执行。
     */
    public void onPreProcess() {
    }

    public void onProgressChanged(long currentBytes, long totalBytes) {
    }

    /**
     * 请求结束的回调。
     */
    public abstract void onCompleted(ProtocolObservable sender, Bundle data,
            IHttpRequester.ResultCode resultCode);
}
