/*
 * Callbacks, delivered on the transaction's handler thread, for body length, byte totals, and the
 * final result with its body.
 */
package com.jallaren.android.nqhttp;

public interface TransactionListener {
    public void notifyContentLength(long bodyLength);

    public void notifyRecvProgress(long currBytes);
    public void notifySentProgress(long currBytes);

    public void notifyTransResult(int resultCode, byte[] bodyContent);
}
