package com.library.ad.data.net;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * POSTs a JSON body (gzip-compressed when zip is set) and reads the JSON answer as type.
 * The result listener hears the parsed answer on the network thread, the listener on the main
 * thread.
 */
public class GsonRequest<T> extends Request<T> {

    public interface ResultListener<T> {
        void onResult(T result);
    }

    private final String body;
    private final Type type;
    private final Response.Listener<T> listener;
    private final ResultListener<T> resultListener;
    private boolean zip;
    private byte[] compressedBody;

    public GsonRequest(String url, String body, Type type, Response.Listener<T> listener,
                       Response.ErrorListener errorListener, ResultListener<T> resultListener) {
        super(Method.POST, url, errorListener);
        this.body = body;
        this.type = type;
        this.listener = listener;
        this.resultListener = resultListener;
        // Answers are never cached, so each send reaches the server and gets a fresh answer.
        setShouldCache(false);
    }

    public void setZip(boolean zip) {
        this.zip = zip;
    }

    public void setCompressedBody(byte[] compressedBody) {
        this.compressedBody = compressedBody;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<>(super.getHeaders());
        // The gzip header goes out only with the compressed body; if zip is set but no compressed
        // body was given, the plain body goes unmarked.
        if (zip && compressedBody != null) {
            headers.put("Content-Encoding", "gzip");
        }
        return headers;
    }

    @Override
    public byte[] getBody() {
        // Must match getHeaders: a compressed body without the header would be read as plain JSON.
        return zip && compressedBody != null ? compressedBody : body.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // Any RuntimeException from Gson, or from the result listener, becomes a ParseError,
            // so the listener is not called.
            T result = new Gson().fromJson(new String(response.data, StandardCharsets.UTF_8), type);
            // Runs here on the network thread, before the answer reaches the listener.
            if (resultListener != null) {
                resultListener.onResult(result);
            }
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (RuntimeException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        // The listener is optional; without it the parsed answer is only seen by the result
        // listener.
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
