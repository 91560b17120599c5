/*
 * Runs one HTTP GET, POST or file POST at a time on a worker thread, and reports its progress and
 * outcome to a TransactionListener on the thread that built the object. A start method checks that
 * nothing is running, resets state, creates an in-memory body buffer and launches a worker that
 * drives an NqHttp with this object as its callback. NqHttp's calls arrive on the worker, and each
 * one checks that the calling thread is still workerThread, so a cancelled or replaced worker is
 * ignored. Counters are updated on the worker and delivered through handler. A worker that ends
 * while still current posts finishTask, which hands the body and result to the listener and
 * resets.
 */
package com.jallaren.android.nqhttp;

import android.content.Context;
import android.os.Handler;

import com.jallaren.antivirus.util.LogUtil2;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

public class NqHttpTransaction implements NqHttpCallback {

    private Context context;
    private TransactionListener listener;
    /**
     * workerThread and running are volatile because the worker reads them in its callbacks while
     * other threads write them in cancel2, the start methods and finishTransaction2.
     */
    private volatile Thread workerThread;
    private volatile boolean running;

    /**
     * Holds the value returned by the NqHttp call, or 1 when that call threw; reset returns it to
     * 0.
     */
    private int result;
    private String url = null;
    private byte[] postData = null;
    private String filePath = null;
    private int fileOffset = 0;
    private int fileLength = 0;

    private long receivedBytes = 0;
    private long sentBytes = 0;
    private long contentLength = 0;

    /**
     * Every start method creates a fresh bodyStream, so onRecvData writes there before it
     * considers fileStream or randomFile.
     */
    private ByteArrayOutputStream bodyStream = null;
    private FileOutputStream fileStream = null;
    private RandomAccessFile randomFile = null;
    private String userAgent = null;
    private String cookie = null;
    private String referer = null;
    private int connectTimeout = 0;
    private int readTimeout = 0;


    private String logTag = "QNHTTP";
    /**
     * The progress tasks read the counters when they run, not when they are posted, so several
     * queued posts may report the same latest total; cancel2 removes any that are still pending.
     */
    private Runnable recvProgressTask = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.notifyRecvProgress(receivedBytes);
            }
        }
    };

    private Runnable sentProgressTask  = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.notifySentProgress(sentBytes);
            }
        }
    };

    private Runnable finishTask = new Runnable() {
        @Override
        public void run() {
            finishTransaction2();
        }
    };

    private Handler handler;

    public NqHttpTransaction(Context context, TransactionListener listener) {
        this.context = context;
        this.listener = listener;
        // new Handler() binds to the Looper of the constructing thread, so the object must be
        // built on a thread that has a Looper, and every listener call is delivered on that
        // thread.
        handler = new Handler();
        running = false;
        workerThread = null;
    }

    public void setTimeouts(int connectTimeout, int readTimeout) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    /**
     * Cookie and referer are cleared after being handed over, so they apply to one request only,
     * while the user agent and timeouts carry over to later requests.
     */
    private void applyRequestSettings(NqHttp thread) {
        if (thread == null) {
            return;
        }
        thread.setUserAgent(userAgent);
        thread.setCookie(cookie);
        cookie = null;
        thread.setReferer(referer);
        referer = null;
        thread.setTimeouts(connectTimeout, readTimeout);
    }

    @Override
    public void onContentLength(long contentLength) {
        // Drops calls from any thread other than the current worker, such as a worker that was
        // cancelled.
        if (Thread.currentThread() != workerThread) {
            return;
        }
        this.contentLength = contentLength;
        final long length = contentLength;
        // The posted runnable compares the captured worker with workerThread again at delivery
        // time, so a length reported just before a cancel or restart is not delivered.
        final Thread worker = Thread.currentThread();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && worker == workerThread) {
                    listener.notifyContentLength(length);
                }
            }
        });
    }

    @Override
    public void onRecvData(byte[] data, int length) throws Exception {
        LogUtil2.debug(logTag, "notifyRecvBodyData()..");
        if (Thread.currentThread() != workerThread) {
            return;
        }

        // Only the first non-null sink receives the bytes, in the order bodyStream, fileStream,
        // randomFile.
        if (bodyStream != null) {
            bodyStream.write(data, 0, length);
            bodyStream.flush();
        } else if (fileStream != null) {
            fileStream.write(data, 0, length);
            fileStream.flush();
        } else if (randomFile != null) {
            try {
                randomFile.write(data, 0, length);
            } catch (Exception e) {
                throw e;
            }
        }

        // Example: chunks of 4096 and 1000 bytes give receivedBytes 5096, and the posted task
        // reports whatever total exists when it runs.
        receivedBytes = receivedBytes + length;
        handler.post(recvProgressTask);
    }

    @Override
    public void onSentData(long bytesWritten) throws Exception {
        if (Thread.currentThread() != workerThread) {
            return;
        }
        // Adds each reported amount to the running total, so 2048 then 512 gives 2560.
        sentBytes = sentBytes + bytesWritten;
        handler.post(sentProgressTask);
    }

    /**
     * The worker's own thread goes on while running is set; other threads always get false.
     */
    @Override
    public boolean shouldContinue() {
        if (Thread.currentThread() != workerThread) {
            return false;
        } else {
            return running;
        }
    }

    /**
     * Stops the transaction without any result reaching the listener. Clearing workerThread turns
     * the worker's callbacks into no-ops and makes shouldContinue return false for it, and the
     * worker's end-of-run check then skips finishTask.
     */
    public void cancel2() {
        LogUtil2.debug(logTag, "cancel()..");
        if (running && workerThread != null) {
            running = false;
            workerThread = null;
            // Pending progress and finish posts are removed before reset, so the listener sees no
            // counts or result from the cancelled transaction.
            if (handler != null) {
                handler.removeCallbacks(recvProgressTask);
                handler.removeCallbacks(sentProgressTask);
                handler.removeCallbacks(finishTask);
            }
            reset();
        } else {
            running = false;
            workerThread = null;
        }
    }

    /**
     * Closes and drops the stream buffers and clears request data, counters and result; the user
     * agent, timeouts and contentLength are kept.
     */
    private void reset() {
        if (bodyStream != null) {
            try {
                bodyStream.close();
            } catch (Exception e) {}
            bodyStream = null;
        }

        if (fileStream != null) {
            try {
                fileStream.close();
            } catch (Exception e) {}
            fileStream = null;
        }

        url = null;
        postData = null;
        filePath = null;
        fileOffset = 0;
        fileLength = 0;

        receivedBytes = 0;
        sentBytes = 0;

        result = 0;
    }

    public void startGet(String targetUrl) throws Exception {
        // Throws while a transaction is active; a caller can call cancel2 first, or start again
        // from notifyTransResult, where both flags are already cleared.
        if (running || workerThread != null) {
            throw new Exception("NqHttpAlreadyRunning");
        }

        reset();

        // A new buffer for each call keeps this body separate from the previous transaction's.
        bodyStream = new ByteArrayOutputStream();
        url = targetUrl;

        receivedBytes = 0;
        sentBytes = 0;

        startGetThread();
    }

    public void startPost(String targetUrl, byte[] data) throws Exception {
        if (running || workerThread != null) {
            throw new Exception("NqHttpAlreadyRunning");
        }

        reset();

        bodyStream = new ByteArrayOutputStream();
        url = targetUrl;
        postData = data;

        receivedBytes = 0;
        sentBytes = 0;

        startPostThread();
    }

    public void startFilePost(
            String targetUrl,
            String file,
            int offset,
            int length) throws Exception {
        if (running || workerThread != null) {
            throw new Exception("NqHttpAlreadyRunning");
        }

        reset();

        bodyStream = new ByteArrayOutputStream();
        url = targetUrl;
        filePath = file;
        fileOffset = offset;
        fileLength = length;

        receivedBytes = 0;
        sentBytes = 0;

        startFilePostThread();
    }

    private void startPostThread() throws Exception {
        // workerThread is assigned before start so that the worker's first callback already
        // matches it. Fields set by the start method before start() are visible to the worker
        // because Thread.start establishes happens-before.
        workerThread = new Thread() {
            @Override
            public void run() {
                try {
                    NqHttp thread;
                    thread = new NqHttp(context, NqHttpTransaction.this);
                    applyRequestSettings(thread);
                    LogUtil2.debug(logTag, "URL:" + url);
                    result = thread.post(url, postData);
                } catch (Exception e) {
                    result = 1;
                }

                try {
                    // As in the GET and file paths, a stale or cancelled worker does not post
                    // finishTask.
                    if (Thread.currentThread() != workerThread || !running) {
                        handler.removeCallbacks(recvProgressTask);
                        handler.removeCallbacks(sentProgressTask);
                    } else {
                        handler.post(finishTask);
                    }
                } catch (Exception e) {}
            }
        };

        try {
            // running is set before start so shouldContinue is already true when the worker first
            // asks; if start throws, both flags are cleared and the exception is rethrown so a
            // later start is still possible.
            running = true;
            workerThread.start();
        } catch (Exception e) {
            workerThread = null;
            running = false;
            throw e;
        }
    }

    private void startFilePostThread() throws Exception {
        LogUtil2.debug(logTag, "doFilePost()");
        workerThread = new Thread() {
            @Override
            public void run() {
                try {
                    NqHttp thread;
                    thread = new NqHttp(context, NqHttpTransaction.this);
                    applyRequestSettings(thread);
                    LogUtil2.debug(logTag, "URL:" + url);
                    // offset and length are passed to postFile as given.
                    result = thread.postFile(url, filePath, fileOffset, fileLength);
                } catch (Exception e) {
                    result = 1;
                }

                try {
                    if (Thread.currentThread() != workerThread || !running) {
                        handler.removeCallbacks(recvProgressTask);
                        handler.removeCallbacks(sentProgressTask);
                    } else {
                        handler.post(finishTask);
                    }
                } catch (Exception e) {}
            }
        };

        try {
            running = true;
            workerThread.start();
        } catch (Exception e) {
            workerThread = null;
            running = false;
            throw e;
        }
    }

    private void startGetThread() throws Exception {
        workerThread = new Thread() {
            @Override
            public void run() {
                try {
                    NqHttp thread = new NqHttp(context, NqHttpTransaction.this);
                    applyRequestSettings(thread);
                    LogUtil2.debug(logTag, "URL:" + url);
                    result = thread.get(url);
                } catch (Exception e) {
                    // Only the GET path logs the exception before reporting result 1.
                    LogUtil2.debug(logTag, e.toString());
                    result = 1;
                }
                try {
                    // The check reads workerThread at this moment; a cancel that lands after
                    // finishTask was posted is still covered, because cancel2 removes finishTask
                    // from the handler.
                    if (Thread.currentThread() != workerThread || !running) {
                        handler.removeCallbacks(recvProgressTask);
                        handler.removeCallbacks(sentProgressTask);
                    } else {
                        handler.post(finishTask);
                    }
                } catch (Exception e) {}
            }
        };

        try {
            running = true;
            workerThread.start();
        } catch (Exception e) {
            workerThread = null;
            running = false;
            throw e;
        }
    }

    /**
     * Runs on the handler thread after a current worker finishes.
     */
    private void finishTransaction2() {
        LogUtil2.debug(logTag, "finishTransaction()...");
        byte[] finalBodyContent = null;
        // Body and result are copied out first because reset clears both; the body is an empty
        // array, not null, when no bytes were received.
        if (bodyStream != null) {
            finalBodyContent = bodyStream.toByteArray();
        }
        int finalResult = result;

        // Flags are cleared before the listener is called, so notifyTransResult may start another
        // transaction.
        running = false;
        workerThread = null;
        reset();

        if (listener != null) {
            listener.notifyTransResult(finalResult, finalBodyContent);
        }
    }
}
