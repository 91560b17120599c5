/*
 * Collects the settings for one request about a package: connect and read timeouts, retry count,
 * signature and a result listener. The setters return this so calls can be chained, and
 * request(context) hands the whole object to RequestExecutor.execute. The fields are
 * package-private, so classes in this package read them directly instead of through getters.
 */
package com.calretra.baike;

import android.content.Context;

import com.calretra.baike.model.AppBaiKeInfo;

/**
 * 应用百科请求器
 *
 */
public class Requester {

    /**
     * The constructor applies this value to both the connect and the read timeout.
     */
    public static final int DEFAULT_TIMEOUT_MS = 5000; // 缺省超时时间
    public static final int DEFAULT_MAX_RETRY_COUNT = 0; // 缺省重试次数

    /**
     * Package-private like the other settings below; no getters exist for them.
     */
    int connectTimeoutMillis;

    final String packageName;

    RequestListener requestListener;

    String signature;

    int readTimeOutMs;

    int maxRetryCount;

    public Requester(String packageName) {
        // Delegates with an empty signature, so both constructors end with the same defaults.
        this(packageName, "");
    }

    public Requester(String packageName, String signature) {
        this.packageName = packageName;
        this.signature = signature;
        connectTimeoutMillis = DEFAULT_TIMEOUT_MS;
        readTimeOutMs = DEFAULT_TIMEOUT_MS;
        maxRetryCount = DEFAULT_MAX_RETRY_COUNT;
    }

    public void request(Context context) {
        RequestExecutor.execute(context, this);
    }

    public Requester setConnectTimeOut(int timeoutMillis) {
        // Zero passes this check; only negative values are rejected.
        if (timeoutMillis < 0) {
            throw new IllegalArgumentException("timeoutMillis < 0");
        }
        this.connectTimeoutMillis = timeoutMillis;
        return this;
    }

    public Requester setMaxRetryCount(int maxRetryCount) {
        this.maxRetryCount = maxRetryCount;
        return this;
    }

    public Requester setReadTimeOut(int timeoutMillis) {
        if (timeoutMillis < 0) {
            throw new IllegalArgumentException("timeoutMillis < 0");
        }
        this.readTimeOutMs = timeoutMillis;
        return this;
    }

    public Requester setRequestListener(RequestListener listener) {
        requestListener = listener;
        return this;
    }

    public Requester setSignature(String signature) {
        this.signature = signature;
        return this;
    }

    @Override
    public String toString() {
        return "Requester{" + "connectTimeoutMillis=" + connectTimeoutMillis + ", packageName='" + packageName + '\''
                + ", signature='" + signature + '\'' + ", readTimeOutMs=" + readTimeOutMs + ", maxRetryCount="
                + maxRetryCount + ", requestListener=" + requestListener + '}';
    }

    /**
     * Receives either the result object or an integer error code.
     */
    public interface RequestListener {
        void onResponse(AppBaiKeInfo appBaiKeInfo);

        void onFailure(int errorCode);
    }
}
