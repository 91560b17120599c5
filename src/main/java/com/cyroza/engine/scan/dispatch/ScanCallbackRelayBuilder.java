/*
 * Collects the callback, scan source, context and stop flag for one ScanCallbackRelay, and refuses
 * to build until all four are present.
 */
package com.cyroza.engine.scan.dispatch;

import android.content.Context;

import com.cyroza.engine.scan.search.ScanSource;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ScanCallbackRelayBuilder {
    /**
     * Every build returns this same relay, so one builder yields one relay.
     */
    private final ScanCallbackRelay relay = new ScanCallbackRelay((byte) 0);

    /**
     * The stop flag is required because the relay reads it on every event without a null check.
     */
    public final ScanCallbackRelay build() {
        if (this.relay.callback == null) {
            throw new IllegalArgumentException("dispatcher handle not set!");
        } else if (this.relay.scanSource == null) {
            throw new IllegalArgumentException("scan data source not set!");
        } else if (this.relay.context == null) {
            throw new IllegalArgumentException("context not set!");
        } else if (this.relay.stopFlag == null) {
            throw new IllegalArgumentException("stop flag not set!");
        } else {
            return this.relay;
        }
    }

    final ScanCallbackRelayBuilder setContext(Context context) {
        this.relay.context = context;
        return this;
    }

    final ScanCallbackRelayBuilder setCallback(ScanCallback handle) {
        this.relay.callback = handle;
        return this;
    }

    final ScanCallbackRelayBuilder setSource(ScanSource source) {
        this.relay.scanSource = source;
        return this;
    }

    final ScanCallbackRelayBuilder setStopFlag(AtomicBoolean flag) {
        this.relay.stopFlag = flag;
        return this;
    }
}
