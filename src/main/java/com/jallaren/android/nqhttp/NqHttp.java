package com.jallaren.android.nqhttp;

import android.content.Context;

import com.jallaren.system.NetworkChecker;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

/**
 * One blocking HTTP request over HttpURLConnection, run on the caller's thread. The body is
 * handed to the callback block by block. Returns 0 when the server answers 2xx, else the HTTP
 * status; network failures throw.
 */
public class NqHttp {

    private static final int BLOCK_SIZE = 4096;

    private final Context context;
    private final NqHttpCallback callback;
    private String userAgent;
    private String cookie;
    private String referer;
    private int connectTimeout;
    private int readTimeout;

    public NqHttp(Context context, NqHttpCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public void setTimeouts(int connectTimeout, int readTimeout) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    public int get(String url) throws Exception {
        // GET writes no body, since both data and file are null.
        return execute(open(url, "GET"), null, 0, 0, null);
    }

    public int post(String url, byte[] data) throws Exception {
        // Null data sends a POST with no body at all.
        return execute(open(url, "POST"), data, 0, data == null ? 0 : data.length, null);
    }

    /** Posts length bytes of the file from offset. */
    public int postFile(String url, String path, int offset, int length) throws Exception {
        RandomAccessFile file = new RandomAccessFile(path, "r");
        try {
            return execute(open(url, "POST"), null, offset, length, file);
        } finally {
            // The file is closed on every exit, including when the request throws.
            file.close();
        }
    }

    private HttpURLConnection open(String url, String method) throws Exception {
        // A null proxy opens a direct connection.
        Proxy proxy = NetworkChecker.getProxy(context);
        URL target = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) (proxy == null ? target.openConnection() : target.openConnection(proxy));
        conn.setRequestMethod(method);
        // Timeouts of zero or less keep the connection's defaults.
        if (connectTimeout > 0) {
            conn.setConnectTimeout(connectTimeout);
        }
        if (readTimeout > 0) {
            conn.setReadTimeout(readTimeout);
        }
        if (userAgent != null) {
            conn.setRequestProperty("User-Agent", userAgent);
        }
        if (cookie != null) {
            conn.setRequestProperty("Cookie", cookie);
        }
        if (referer != null) {
            conn.setRequestProperty("Referer", referer);
        }
        return conn;
    }

    private int execute(HttpURLConnection conn, byte[] data, int offset, int length, RandomAccessFile file) throws Exception {
        try {
            if (data != null || file != null) {
                conn.setDoOutput(true);
                // The connection expects exactly length bytes, so the loop below must write that
                // many.
                conn.setFixedLengthStreamingMode(length);
                OutputStream out = conn.getOutputStream();
                byte[] block = new byte[BLOCK_SIZE];
                if (file != null) {
                    file.seek(offset);
                }
                int sent = 0;
                while (sent < length && callback.shouldContinue()) {
                    // length 10000 gives blocks of 4096, 4096 and 1808.
                    int n = Math.min(BLOCK_SIZE, length - sent);
                    if (file != null) {
                        n = file.read(block, 0, n);
                        // The file ended before length bytes were read.
                        if (n < 0) {
                            break;
                        }
                        out.write(block, 0, n);
                    } else {
                        // offset is always 0 for byte-array posts.
                        out.write(data, offset + sent, n);
                    }
                    sent += n;
                    // Passes the size of this block, not a running total.
                    callback.onSentData(n);
                }
                out.close();
            }
            int status = conn.getResponseCode();
            if (status < 200 || status >= 300) {
                // A non-2xx status returns without reading the body, so onContentLength and
                // onRecvData are not called.
                return status;
            }
            // getContentLength gives -1 when the server sends no length.
            callback.onContentLength(conn.getContentLength());
            InputStream in = conn.getInputStream();
            byte[] block = new byte[BLOCK_SIZE];
            int n;
            // A stop from shouldContinue leaves the rest of the body unread and still returns 0.
            while (callback.shouldContinue() && (n = in.read(block)) > 0) {
                callback.onRecvData(block, n);
            }
            in.close();
            return 0;
        } finally {
            // Disconnects on every path, including exceptions thrown by the callback.
            conn.disconnect();
        }
    }
}
