/*
 * Base for timer tasks that each send one protocol request and act on its outcome. run builds the
 * request through getProtocol, submits it through invokeProtocol, and keeps the running flag set
 * until completion. The observer built in the constructor, which subclasses can pass to the
 * protocols they create, sorts each result into onSuccess, onFailure or onRetry. The default
 * handlers store the device id, the protocol value and the server-sent intervals in
 * SdkPreferences. cancel stops either a future-backed run or a queued protocol.
 */
package com.ixtetec.common.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.ixtetec.common.http.IHttpRequester;
import com.ixtetec.common.protocol.Protocol;
import com.ixtetec.common.protocol.ProtocolManager;
import com.ixtetec.common.protocol.ProtocolObservable;
import com.ixtetec.common.protocol.ProtocolObserver;
import com.ixtetec.xp.common.SdkPreferences;
import com.ixtetec.xp.common.model.SdkInfo;
import com.ixtetec.xp.common.util.LogUtil;
import com.ixtetec.xp.common.util.TaskMgr;

import java.util.ArrayList;
import java.util.concurrent.Future;

public abstract class SdkBaseTask extends Task {
    protected Context mContext;
    protected Handler mHandler;
    protected TaskMgr mTaskMgr;

    /**
     * Chooses how saveIntervalTime stores intervals: type 2 stores none, type 4 puts the success
     * interval under "10001", and every other type puts it under "0050".
     */
    private int sdkTaskType;
    /**
     * Not assigned in this class; when a subclass sets it, cancel goes through the future path.
     */
    protected Future<?> mTaskFuture;
    /**
     * Set only after a successful submit in run, so it keeps the previous protocol when a later
     * submit fails.
     */
    public Protocol m_Protocol;
    protected ProtocolObserver mObserver;

    protected SdkBaseTask(Context context,
            ArrayList<Object> taskConfigParameters, int sdkTaskType) {
        this(context, taskConfigParameters, null, sdkTaskType);
    }

    protected SdkBaseTask(Context context,
            ArrayList<Object> taskConfigParameters, Handler handler,
            int sdkTaskType) {
        this.mHandler = handler;
        this.mContext = context;
        this.sdkTaskType = sdkTaskType;
        // routes the protocol result to onSuccess, onFailure or onRetry
        mObserver = new ProtocolObserver() {
            @Override
            public void onCompleted(ProtocolObservable sender, Bundle data,
                    IHttpRequester.ResultCode resultCode) {
                // The flag is cleared before dispatch, so a handler can call run again to start a
                // new request.
                setRunning(false);
                if (resultCode == IHttpRequester.ResultCode.SUCCESS) {
                    // A transport success still counts as a failure when the response has a
                    // non-empty "sdkerro". A null or "" value leads to onSuccess, while "E1" leads
                    // to onFailure.
                    String errorCode = data.getString("sdkerro");
                    LogUtil.i("onCompleted errorCode:" + errorCode);
                    if (TextUtils.isEmpty(errorCode)) {
                        LogUtil.i("invoke onSuccess");
                        onSuccess(data);
                    } else {
                        LogUtil.i("invoke onFailure");
                        onFailure(data);
                    }
                } else if (IHttpRequester.ResultCode.STEAMCHANGE == resultCode) {
                    LogUtil.i("retry");
                    // The default onRetry does nothing, so on a stream change no interval is saved
                    // unless a subclass overrides it.
                    onRetry(data);
                } else {
                    LogUtil.i("onCompleted resultCode:" + resultCode);
                    onFailure(data);
                }
            }

            public void onProgressChanged(long currentBytes, long totalBytes) {
                onCurrentProgressChanged(currentBytes, totalBytes);
            }
        };
    }

    @Override
    public void run() {
        super.run();
        // Guards against a second request while one is in flight. For example, if the timer fires
        // again before completion, run returns at once.
        if (isRunning()) {
            LogUtil.d("task already running, return");
            return;
        }
        setRunning(true);
        Protocol p = getProtocol(new Bundle());
        // If invoke returns false (null protocol or refused by the queue), the flag is reset so
        // the next run can try again.
        if (invokeProtocol(p)) {
            this.m_Protocol = p;
            LogUtil.d("task is running");
        } else {
            LogUtil.d("protocol is null");
            setRunning(false);
        }
    }

    protected boolean invokeProtocol(Protocol p) {
        return ProtocolManager.invoke(p);
    }

    @Override
    public boolean cancel() {
        // Clears the running flag and removes the task from its timer schedule before the request
        // itself is stopped.
        super.cancel();
        // The future path only detaches the protocol's observers, then cancels the future without
        // interrupting it. The other path also removes the protocol from the queue.
        if (mTaskFuture != null) {
            if (m_Protocol != null) {
                m_Protocol.cancel();
            }
            return mTaskFuture.cancel(false);
        } else if (m_Protocol != null) {
            ProtocolManager.cancel(m_Protocol);
            return true;
        }
        return false;
    }

    protected abstract Protocol getProtocol(Bundle bundle);

    protected void onSuccess(Bundle data) {
        saveOnSuccess(data);
    }

    protected void onRetry(Bundle data) {
    }

    protected void onFailure(Bundle data) {
        saveIntervalTime(data);
    }

    protected void onCurrentProgressChanged(long currentBytes, long totalBytes) {
    }

    protected void saveOnSuccess(Bundle data) {
        // A null or key-less bundle skips everything, intervals included. onFailure calls
        // saveIntervalTime directly, which skips only null.
        if (isEmptyBundle(data)) {
            return;
        }

        String deviceId = data.getString("deviceId");
        if (null != deviceId) {
            SdkInfo.getInstance(mContext).setDeviceId(deviceId);
        }
        String protocol = data.getString("protocol");
        if (null != protocol) {
            SdkPreferences.getInstance(mContext).setString("007", protocol);
        }

        saveIntervalTime(data);
    }

    protected void saveIntervalTime(Bundle data) {
        if (data == null) {
            return;
        }

        // Type 2 returns before reading any key.
        if (getSdkTaskType() == 2) {
            return; // interval times are not saved for this task type
        }

        String successInterval = data.getString("successInterval");
        if (null != successInterval) {
            // The two log lines name different units, but both store the raw number unchanged.
            if (getSdkTaskType() == 4) {
                LogUtil.i("成功联网之后的时间间隔为(编辑推荐)：" + successInterval + "minutes");
                saveInterval("10001", successInterval);
            } else {
                LogUtil.i("成功联网之后的时间间隔为：" + successInterval + "h");
                saveInterval("0050", successInterval);
            }
        }
        String failBgRetryInterval = data.getString("failBgRetryInterval");
        if (null != failBgRetryInterval) {
            LogUtil.i("失败重试的时间间隔为：" + failBgRetryInterval + "h");
            saveInterval("006", failBgRetryInterval);
        }

        String rotationInterval = data.getString("rotationInterval");
        // Unlike the two keys above, an empty rotation value is skipped here. An empty success
        // interval instead reaches the parser and is logged as invalid.
        if (!TextUtils.isEmpty(rotationInterval)) {
            LogUtil.i("促销广告轮换时间为：" + rotationInterval + "ms");
            saveInterval("018", rotationInterval);
        }
    }

    /**
     * Stores a whole-number interval under the key; a value that is not one is logged and skipped,
     * so the other intervals are still saved.
     */
    private void saveInterval(String key, String value) {
        try {
            // Integer.parseInt rejects values such as "1.5" or "3000000000" even though the
            // preference is stored as a long.
            SdkPreferences.getInstance(mContext).setLong(key, Integer.parseInt(value));
        } catch (NumberFormatException e) {
            LogUtil.i("invalid interval " + key + ":" + value);
        }
    }

    public static boolean isEmptyBundle(Bundle data) {
        // A bundle with no keys counts as empty, the same as null.
        return ((data == null) || (data.keySet() == null) || (data.keySet()
                .isEmpty()));
    }

    public int getSdkTaskType() {
        return sdkTaskType;
    }

    public void setSdkTaskType(int sdkTaskType) {
        this.sdkTaskType = sdkTaskType;
    }
}
