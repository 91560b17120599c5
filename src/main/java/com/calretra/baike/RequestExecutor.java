package com.calretra.baike;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.calretra.baike.common.Define;
import com.calretra.baike.common.LogUtil;
import com.calretra.baike.model.AppBaiKeInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.jallaren.antivirus.common.AppBuildConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * Runs one Requester: posts the package name and signature to the baike server off the main
 * thread, retrying up to maxRetryCount times, and hands the app's info, or an error code, to the
 * listener on the main thread.
 */
class RequestExecutor {

    static final String BAIKE_URL = "https://baike.calretra.example/baike";

    /** onFailure code when no answer came (connection failure or timeout). */
    static final int ERROR_NETWORK = -1;
    /** onFailure code when the answer could not be read. */
    static final int ERROR_PARSE = -2;

    private static final String TAG = "RequestExecutor";

    static void execute(Context context, final Requester requester) {
        // One new thread per call; results reach the listener only through deliver.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AppBaiKeInfo info = null;
                // Stays ERROR_NETWORK when maxRetryCount is negative and no attempt runs.
                int error = ERROR_NETWORK;
                // At most maxRetryCount + 1 attempts, e.g. 2 retries give 3, ending at the first
                // info. Every failure is retried, including a non-200 status or an unreadable
                // answer. Only the last attempt's error is delivered.
                for (int attempt = 0; attempt <= requester.maxRetryCount && info == null; attempt++) {
                    try {
                        info = post(requester);
                    } catch (ResponseException e) {
                        error = e.code;
                    } catch (Exception e) {
                        LogUtil.debug(TAG, "request " + requester.packageName + " failed: " + e);
                        error = ERROR_NETWORK;
                    }
                }
                deliver(requester, info, error);
            }
        }).start();
    }

    /**
     * Throws ResponseException for a non-200 status or an unreadable answer; any other exception
     * means no answer arrived.
     */
    private static AppBaiKeInfo post(Requester requester) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("packageName", requester.packageName);
        body.addProperty("signature", requester.signature);
        body.addProperty("sdkVersion", Define.SDK_VERSION);
        body.addProperty("buildVersion", Define.BUILD_VERSION);
        body.addProperty("locale", Locale.getDefault().toString());
        HttpURLConnection connection = (HttpURLConnection) new URL(AppBuildConfig.serverUrl(BAIKE_URL)).openConnection();
        try {
            connection.setConnectTimeout(requester.connectTimeoutMillis);
            connection.setReadTimeout(requester.readTimeOutMs);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // The body must be written and closed before getResponseCode, which sends the request
            // and waits for the answer.
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                // The status itself becomes the onFailure code, e.g. 404, so positive codes are
                // HTTP statuses and negative ones the constants above.
                throw new ResponseException(status);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                reply.write(buffer, 0, n);
            }
            in.close();
            AppBaiKeInfo info;
            try {
                // Gson gives null for an empty body, which is then treated like a parse error.
                info = new Gson().fromJson(reply.toString("UTF-8"), AppBaiKeInfo.class);
            } catch (JsonParseException e) {
                info = null;
            }
            if (info == null) {
                throw new ResponseException(ERROR_PARSE);
            }
            return info;
        } finally {
            // Runs on every path, including both ResponseException throws.
            connection.disconnect();
        }
    }

    private static void deliver(final Requester requester, final AppBaiKeInfo info, final int error) {
        final Requester.RequestListener listener = requester.requestListener;
        // With no listener the result is dropped and nothing is posted.
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (info != null) {
                    listener.onResponse(info);
                } else {
                    listener.onFailure(error);
                }
            }
        });
    }

    /** An answer that carries no info: a non-200 status, or ERROR_PARSE. */
    private static class ResponseException extends RuntimeException {
        final int code;

        ResponseException(int code) {
            this.code = code;
        }
    }
}
