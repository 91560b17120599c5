/*
 * Runs one HTTP POST through an NqHttp session that uses this object as its callback, and reports
 * progress and the outcome to a TransactionListener. start() clears prior state, allocates an
 * in-memory response buffer and calls performRequest, which builds the session, applies headers
 * and posts. During the post the session calls onContentLength, onRecvData and onSentData, and
 * shouldContinue reports cancellation. When the post returns or throws, finishTransaction3 takes
 * the buffered bytes, resets all request state and hands result and body to the listener unless
 * cancel() was called.
 */
package com.jallaren.antivirus.request;

import android.content.Context;

import com.jallaren.android.nqhttp.NqHttp;
import com.jallaren.android.nqhttp.NqHttpCallback;
import com.jallaren.android.nqhttp.TransactionListener;
import com.jallaren.antivirus.util.LogUtil2;
import com.jallaren.crypto.KeyCodec;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

public class HttpTransaction implements NqHttpCallback {
    private int result;
    /**
     * Volatile so that a cancel() from another thread is seen by the callbacks; nothing in this
     * class sets it back to false, so after a cancel every later start() skips the request.
     */
    private volatile boolean cancelled = false;
    private Context context;
    private String url = null;
    private byte[] postData = null;
    private String contentType = null;
    private int statusCode = 0;
    private int retryCount = 0;
    private long receivedBytes = 0;
    private long sentBytes = 0;
    private long contentLength = 0;
    private ByteArrayOutputStream responseBuffer = null;
    private FileOutputStream outputFile = null;
    private RandomAccessFile randomFile = null;
    private String userAgent = null;
    private String cookie = null;
    private String referer = null;
    private int connectTimeout = 0;
    private int readTimeout = 0;
    private boolean encrypted = false;
    private TransactionListener listener;
    private String logTag = "NqHttpBase";

    public HttpTransaction(Context context, TransactionListener listener) {
        this.context = context;
        this.listener = listener;
        this.encrypted = false;
    }

    private void applyHeaders(NqHttp session) {
        if (session == null) {
            return;
        }
        session.setUserAgent(this.userAgent);
        session.setCookie(this.cookie);
        // Cookie and referer are cleared once handed over, so they apply to a single session,
        // while the user agent and timeouts carry over to later sessions.
        this.cookie = null;
        session.setReferer(this.referer);
        this.referer = null;
        session.setTimeouts(this.connectTimeout, this.readTimeout);
    }

    @Override
    public void onContentLength(long contentLength) {
        if (this.cancelled) {
            return;
        }
        this.contentLength = contentLength;
        this.listener.notifyContentLength(this.contentLength);
    }

    @Override
    public void onRecvData(byte[] buffer, int count) throws Exception {
        LogUtil2.verbose(this.logTag, "notifyRecvBodyData()..");
        if (this.cancelled) {
            return;
        }
        // The targets are checked in this order, so the in-memory buffer takes priority and a file
        // is written only when the buffer is null.
        if (responseBuffer != null) {
            byte[] writeData = this.encrypted ? KeyCodec.decode(buffer) : buffer;
            responseBuffer.write(writeData, 0, count);
            responseBuffer.flush();
        } else if (outputFile != null) {
            outputFile.write(buffer, 0, count);
            outputFile.flush();
        } else if (randomFile != null) {
            try {
                byte[] writeData = this.encrypted ? KeyCodec.decode(buffer) : buffer;
                randomFile.write(writeData, 0, count);
            } catch (Exception ex) {
                throw ex;
            }
        }
        // Adds the byte count reported by the session, so the listener sees the running total
        // received in this request.
        this.receivedBytes += count;
        if (!this.cancelled) {
            listener.notifyRecvProgress(this.receivedBytes);
        }
    }

    @Override
    public void onSentData(long bytesUploaded) throws Exception {
        // Uploaded amounts are summed, so the listener gets a running total; reset() sets it back
        // to zero.
        this.sentBytes += bytesUploaded;
        if (!this.cancelled) {
            listener.notifySentProgress(this.sentBytes);
        }
    }

    @Override
    public boolean shouldContinue() {
        return !this.cancelled;
    }

    public void cancel() {
        LogUtil2.verbose(this.logTag, "cancel()..");
        this.cancelled = true;
        this.reset();
    }

    private void reset() {
        if (responseBuffer != null) {
            // Close failures are ignored so cleanup always reaches the field resets below.
            try {
                responseBuffer.close();
            } catch (Exception ex) {
            }
            responseBuffer = null;
        }
        if (outputFile != null) {
            try {
                outputFile.close();
            } catch (Exception ex) {
            }
            outputFile = null;
        }
        url = null;
        postData = null;
        contentType = null;
        statusCode = 0;
        retryCount = 0;
        receivedBytes = 0;
        sentBytes = 0;
        result = 0;
    }

    public void start(String url, byte[] payload) throws Exception {
        // Resetting first closes any buffer left from an earlier request before a new one replaces
        // it.
        reset();
        responseBuffer = new ByteArrayOutputStream();
        this.url = url;
        this.postData = payload;
        receivedBytes = 0;
        sentBytes = 0;
        if (!this.cancelled) {
            performRequest();
        }
    }

    private void performRequest() throws Exception {
        try {
            NqHttp session = new NqHttp(context, this);
            applyHeaders(session);
            result = session.post(url, postData);
        } catch (Exception ex) {
            // Any exception from building the session or posting is reported to the listener as
            // result 1.
            result = 1;
        }
        finishTransaction3();
    }

    private void finishTransaction3() {
        LogUtil2.verbose(logTag, "finishTransaction()...");
        byte[] response = null;
        if (responseBuffer != null) {
            // Body and result are copied out before reset(), which nulls the buffer and sets
            // result to zero.
            response = responseBuffer.toByteArray();
        }
        int finalResult = result;
        reset();
        if (!cancelled) {
            listener.notifyTransResult(finalResult, response);
        }
    }
}
