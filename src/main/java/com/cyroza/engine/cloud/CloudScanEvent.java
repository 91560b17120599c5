package com.cyroza.engine.cloud;

import android.content.Context;

import com.cyroza.engine.report.info.BaseEvent;
import com.cyroza.engine.util.NetTypeUtil;
import com.cyroza.engine.util.SafeStrings;

/**
 * One "#C;" record per cloud call with net type, tag, task count, elapsed ms, error code, error
 * text and start time.
 */
public final class CloudScanEvent extends BaseEvent {
    private final String appId;
    private final int count;
    private final String durationHex;
    private final String errCode;
    private final String errInfo;
    private final int netType;
    private final String timestamp;

    /**
     * The parameter named appId receives the request tag, and elapsed is in milliseconds.
     */
    public CloudScanEvent(Context context, String appId, int count, long elapsed, int errCode, String errInfo, long startTime) {
        this.netType = NetTypeUtil.getNetType(context);
        this.appId = appId;
        this.count = count;
        this.timestamp = Long.toString(elapsed);
        // -1 is written as an empty field rather than a number.
        this.errCode = errCode == -1 ? "" : Integer.toString(errCode);
        this.errInfo = errInfo;
        // Start time in whole seconds, as lower-case hex.
        this.durationHex = Long.toHexString(startTime / 1000);
    }

    @Override
    public final String toRecord() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("#C;");
        stringBuilder.append(this.netType);
        stringBuilder.append(';');
        stringBuilder.append(this.appId);
        stringBuilder.append(';');
        stringBuilder.append(this.count);
        stringBuilder.append(';');
        stringBuilder.append(this.timestamp);
        stringBuilder.append(';');
        stringBuilder.append(this.errCode);
        stringBuilder.append(';');
        // Free-text error info is sanitized, since a ';' in it would shift the fields of the
        // record.
        stringBuilder.append(SafeStrings.sanitize(this.errInfo));
        stringBuilder.append(';');
        stringBuilder.append(this.durationHex);
        return stringBuilder.toString();
    }
}
