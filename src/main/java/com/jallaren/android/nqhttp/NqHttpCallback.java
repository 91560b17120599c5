package com.jallaren.android.nqhttp;

/**
 * Called by NqHttp on its own thread while a request runs.
 */
public interface NqHttpCallback {
    void onContentLength(long contentLength);

    /**
     * Only the first length bytes are valid; NqHttp reuses the array for the next block, so copy
     * what must be kept.
     */
    void onRecvData(byte[] data, int length) throws Exception;

    void onSentData(long bytesWritten) throws Exception;

    /** False stops the transfer at the next block. */
    boolean shouldContinue();
}
