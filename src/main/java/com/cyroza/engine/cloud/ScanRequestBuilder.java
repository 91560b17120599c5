/*
 * Fills one ScanRequest through chained setters that write its fields directly, and build then
 * checks that same instance and returns it. The request is created once per builder, so calling a
 * setter after build changes the request already returned, and a second build returns the same
 * object.
 */
package com.cyroza.engine.cloud;

import android.text.TextUtils;

import com.cyroza.engine.core.scan.config.model.ScanFilter;
import com.cyroza.engine.core.scan.config.model.ScanOptions;

public final class ScanRequestBuilder {
    private final ScanRequest request = new ScanRequest((byte) 0);

    /**
     * Url, app id and secret key are checked in that order, so the first empty one picks the
     * message; TextUtils.isEmpty rejects both null and "".
     */
    public final ScanRequest build() {
        if (TextUtils.isEmpty(request.url)) {
            throw new IllegalArgumentException("request url is null or unset!");
        } else if (TextUtils.isEmpty(request.appId)) {
            throw new IllegalArgumentException("app id is null or unset!");
        } else if (TextUtils.isEmpty(request.secretKey)) {
            throw new IllegalArgumentException("secret key is null or unset!");
        } else {
            // A timeout left at 0 becomes 5000, while any other value below 50, such as 30 or -1,
            // is rejected.
            if (request.timeout == 0) {
                request.timeout = 5000;
            }
            if (request.timeout < 50) {
                throw new IllegalArgumentException("connect timeout is negative or too small!");
            }
            return request;
        }
    }

    final ScanRequestBuilder setTimeout(int value) {
        request.timeout = value;
        return this;
    }

    final ScanRequestBuilder setFallback(ScanOptions fallback) {
        request.fallback = fallback;
        return this;
    }

    final ScanRequestBuilder setStrategy(ScanFilter strategy) {
        request.strategy = strategy;
        return this;
    }

    final ScanRequestBuilder setUrl(String url) {
        request.url = url;
        return this;
    }

    public final ScanRequestBuilder setEnabled(boolean enabled) {
        request.enabled = enabled;
        return this;
    }

    final ScanRequestBuilder setAppId(String appId) {
        request.appId = appId;
        return this;
    }

    final ScanRequestBuilder setSecretKey(String secretKey) {
        request.secretKey = secretKey;
        return this;
    }

    final ScanRequestBuilder setTag(String tag) {
        request.tag = tag;
        return this;
    }
}
