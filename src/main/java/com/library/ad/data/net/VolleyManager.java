/*
 * Sends JSON requests and loads images over one shared Volley request queue. sendRequest
 * serialises a BaseRequest with Gson and gzips the body when the request asks for it. It then
 * wraps the body in a GsonRequest whose three listeners forward to the caller's NetCallback, and
 * enqueues it through addRequest. When no network is detected and a callback exists, it reports a
 * NoNetError instead of sending. The singleton stores the first Context it receives in a static
 * field and builds the queue from that context's application context.
 */
package com.library.ad.data.net;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.google.gson.GsonBuilder;
import com.library.ad.data.net.request.BaseRequest;
import com.library.ad.data.net.response.BaseResponse;
import com.library.ad.log.AdUtils;
import com.library.ad.log.GzipUtil;

import java.lang.reflect.Type;

/**
 * Description: 网络请求管理
 */
public class VolleyManager {

    /**
     * Set only by the constructor, which getInstance runs once, so contexts passed to later
     * getInstance calls are ignored.
     */
    private static Context context;
    private RequestQueue requestQueue;
    private static VolleyManager instance;

    private VolleyManager(Context context) {
        VolleyManager.context = context;
        requestQueue = getRequestQueue();
    }

    /**
     * 获取VolleyManager单例
     */
    public static synchronized VolleyManager getInstance(Context context) {
        if (instance == null) {
            instance = new VolleyManager(context);
        }
        return instance;
    }

    /**
     * 获取请求队列
     */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // getApplicationContext() is key, it keeps you from leaking the
            // Activity or BroadcastReceiver if someone passes one in.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    public void loadImage(String url, ImageLoader.ImageListener listener) {
        // A new ImageLoader is built on every call, but all of them share the BitmapCache
        // singleton, so a URL already cached is served from memory.
        new ImageLoader(getRequestQueue(), BitmapCache.getInstance()).get(url, listener);
    }

    /**
     * 发送请求
     *
     * @param identify 请求标识, 作为请求的 tag
     */
    public <T extends BaseResponse> void sendRequest(BaseRequest request, final Type cls, final NetCallback<T> callback, String identify) {
        String requestUrl = request.getUrl();
        // setVersion(1.0) makes Gson skip fields annotated @Since with a version above 1.0.
        String requestString = new GsonBuilder().setVersion(1.0).create().toJson(request);
        AdUtils.logInfo("requestUrl: ", requestUrl);
        AdUtils.logInfo("requestString: " + requestString);

        GsonRequest<T> gsonRequest = new GsonRequest<>(requestUrl, requestString, cls, new Response.Listener<T>() {
            @Override
            public void onResponse(T response) {
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        }, new GsonRequest.ResultListener<T>() {
            @Override
            public void onResult(T response) {
                if (callback != null) {
                    callback.onLoaded(response);
                }
            }
        });
        // If compression throws, the stack trace is printed and the request continues without a
        // compressed body.
        gsonRequest.setZip(request.isZip());
        if (request.isZip()) {
            try {
                gsonRequest.setCompressedBody(GzipUtil.compress(requestString.getBytes()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The offline check needs a non-null callback, so with a null callback the request is
        // queued even when no network is detected.
        if (!AdUtils.isNetworkConnected() && callback != null) {
            callback.onError(new NoNetError(gsonRequest));
            return;
        }
        int socketTimeout = 20000;
        // Volley's DefaultRetryPolicy adds timeout times multiplier on each retry, so here the
        // first attempt waits 20 s and the single retry waits 40 s.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                1, 1.0f);
        gsonRequest.setRetryPolicy(policy);
        if (identify != null) {
            // With a tag set, the request can be cancelled as a group through
            // RequestQueue.cancelAll(identify).
            gsonRequest.setTag(identify);
        }
        addRequest(gsonRequest);
    }

    /**
     * 添加请求到请求队列
     */
    public <T> void addRequest(Request<T> request) {
        // Requests that arrive without a retry policy get the same 20 s, one-retry policy that
        // sendRequest sets.
        if (request.getRetryPolicy() == null) {
            int socketTimeout = 20000;
            DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                    1, 1.0f);
            request.setRetryPolicy(policy);
        }
        getRequestQueue().add(request);
    }


}
