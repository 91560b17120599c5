package com.library.ad.data.net;

import com.android.volley.Request;
import com.android.volley.VolleyError;

/**
 * The request was not sent: no network.
 */
public class NoNetError extends VolleyError {
    public NoNetError(Request<?> request) {
        // The URL in the message tells which request was dropped.
        super("no network: " + request.getUrl());
    }
}
