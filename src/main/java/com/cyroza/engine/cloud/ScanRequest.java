/*
 * Holds the settings of one cloud scan request: endpoint, credentials, timeout, tag, filter,
 * options and an enabled flag. ScanRequestBuilder writes the package-visible fields directly, and
 * only isEnabled is public.
 */
package com.cyroza.engine.cloud;

import com.cyroza.engine.core.scan.config.model.ScanFilter;
import com.cyroza.engine.core.scan.config.model.ScanOptions;

public final class ScanRequest {
    String url;
    String appId;
    String secretKey;
    int timeout;
    String tag;
    ScanFilter strategy;
    ScanOptions fallback;
    boolean enabled;

    private ScanRequest() {
    }

    /**
     * ScanRequestBuilder uses this package-private constructor; the byte argument is ignored, and
     * the call only delegates to the private constructor.
     */
    ScanRequest(byte b) {
        this();
    }

    final String getUrl() {
        return url;
    }

    final String getAppId() {
        return appId;
    }

    final String getSecretKey() {
        return secretKey;
    }

    final int getTimeout() {
        return timeout;
    }

    final String getTag() {
        return tag;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    final ScanFilter getStrategy() {
        return strategy;
    }

    final ScanOptions getFallback() {
        return fallback;
    }
}
