/*
 * Lets NetCallback users implement only onSuccess: onLoaded does nothing, and onError logs the
 * exception's stack trace.
 */
package com.library.ad.data.net;

import android.util.Log;

import com.library.ad.log.AdUtils;

/**
 * Desc: 数据请求结果回调
 */

public abstract class DefaultCallback<T> implements NetCallback<T> {

    @Override
    public void onLoaded(T result) {}

    @Override
    public void onError(Exception e) {
        AdUtils.logInfo("onError", Log.getStackTraceString(e));
    }

}
