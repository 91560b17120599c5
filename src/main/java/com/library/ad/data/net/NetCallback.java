/*
 * Receives the outcome of a request sent through VolleyManager.sendRequest.
 */
package com.library.ad.data.net;

/**
 * 数据请求结果回调
 */
public interface NetCallback<T> {

    void onSuccess(T result);
    void onError(Exception e);
    void onLoaded(T result);

}
