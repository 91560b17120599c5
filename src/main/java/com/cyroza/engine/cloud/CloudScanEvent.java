/*
 * Captures the outcome of one cloud scan call and turns it into a semicolon-separated record that
 * starts with "#C;". Every field is fixed in the constructor, including the network type read at
 * that moment, so toRecord only joins stored values in the order net type, tag, count, elapsed,
 * error code, error info, start seconds.
 */
package com.cyroza.engine.cloud;

import android.content.Context;

import com.cyroza.engine.report.info.BaseEvent;
import com.cyroza.engine.util.NetTypeUtil;
import com.cyroza.engine.util.SafeStrings;

public final class CloudScanEvent extends BaseEvent {
    private final String tag;
    private final int count;
    private final String startSecondsHex;
    private final String errCode;
    private final String errInfo;
    private final int netType;
    private final String elapsed;

    /**
     * The elapsed time is in milliseconds.
     */
    public CloudScanEvent(Context context, String tag, int count, long elapsed, int errCode, String errInfo, long startTime) {
        this.netType = NetTypeUtil.getNetType(context);
        this.tag = tag;
        this.count = count;
        this.elapsed = Long.toString(elapsed);
        // An error code of -1 is written as an empty field rather than as "-1".
        this.errCode = errCode == -1 ? "" : Integer.toString(errCode);
        this.errInfo = errInfo;
        // The start time in milliseconds is truncated to whole seconds and written in hex; 255000
        // ms becomes 255 s, which is "ff".
        this.startSecondsHex = Long.toHexString(startTime / 1000);
    }

    @Override
    public final String toRecord() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("#C;");
        stringBuilder.append(this.netType);
        stringBuilder.append(';');
        stringBuilder.append(this.tag);
        stringBuilder.append(';');
        stringBuilder.append(this.count);
        stringBuilder.append(';');
        stringBuilder.append(this.elapsed);
        stringBuilder.append(';');
        stringBuilder.append(this.errCode);
        stringBuilder.append(';');
        // Error info is the only field passed through SafeStrings.sanitize before it is joined.
        stringBuilder.append(SafeStrings.sanitize(this.errInfo));
        stringBuilder.append(';');
        stringBuilder.append(this.startSecondsHex);
        return stringBuilder.toString();
    }
}
