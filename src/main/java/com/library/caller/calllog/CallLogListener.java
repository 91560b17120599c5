/*
 * Callback pair for an asynchronous call-log query: a result or an error.
 */
package com.library.caller.calllog;

import com.library.caller.CallerInfo;

public  interface CallLogListener {
    void onResult(CallerInfo callerInfo);

    void onError(String queryToken, int errorType, String errorMsg);
}
