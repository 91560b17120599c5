/*
 * Base for one kind of exchange between apps over broadcasts, keyed by the subclass's simple name.
 * The requesting side calls sendRequest, which broadcasts its package name, a timestamp and
 * optional data, then posts a 10-second timeout on the manager's shared handler. The answering
 * side gets onReceiveRequest and replies with sendResponse, addressed only to the requester. A
 * response reaches onReceiveResponse through onPreReceiveResponse, which cancels the timeout,
 * unless the timeout has already fired. The context is taken from CommunicationManager at
 * construction, so init must run first.
 */
package com.jallaren.library.communication;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class BaseCommunication {

    /**
     * Requests carry no target package, unlike responses, so any receiver registered for this
     * action may get them, including the sender's own.
     */
    static final String REQUEST_ACTION = "com.jallaren.communication.REQUEST";

    static final String RESPONSE_ACTION = "com.jallaren.communication.RESPONSE";

    static final String COMMUNICATION_TYPE = "communication_type";

    static final String REQUEST_PACKAGE_NAME = "request_packageName";

    static final String RESPONSE_PACKAGE_NAME = "response_packageName";

    static final String COMMUNICATION_DATA = "communication_data";

    /**
     * 请求机制超时时间
     */
    private static final long REQUEST_TIMEOUT = 10 * 1000;
    /**
     * Read when the instance is constructed; it is null if CommunicationManager.init has not yet
     * run.
     */
    protected final Context mContext = CommunicationManager.getInstance().getContext();
    /**
     * Type key sent with every request and response; the peer app looks it up among its own
     * registered simple names, so both sides need a class with the same simple name.
     */
    protected final String mType = this.getClass().getSimpleName();
    protected long mSendRequestTime;

    /**
     * Set only by the timeout runnable and not cleared here; once it is true, onPreReceiveResponse
     * drops every later response for this instance.
     */
    private boolean mIsRequestTimeout = false;

    private final Runnable mRequestTimeout = new Runnable() {
        @Override
        public void run() {
            mIsRequestTimeout = true;

            onRequestTimeout();
        }
    };

    /**
     * 请求数据的通信包名和通信最低版本
     */
    public abstract String[] getCommunicationPackages();

    /**
     * 接收通信后的回调
     */
    public abstract void onReceiveResponse(Bundle data);

    /**
     * 接收通信请求后的回调
     *
     * @param requestPackageName 请求包名
     */
    public abstract void onReceiveRequest(String requestPackageName, Bundle data);

    /**
     * 不需要通信时的回调
     */
    protected abstract void onNotNeedCommunication();

    /**
     * 需要通信的回调，通常应在此处发送Request
     */
    public abstract void onNeedCommunication();

    /**
     * 请求超时
     */
    protected abstract void onRequestTimeout();

    /**
     * 不能通信时的回调
     *
     * @see #getCommunicationPackages()
     */
    public abstract void onCanNotCommunication();

    /**
     * 通信数据通过Boundle传递
     */
    protected Bundle requestData() {
        // Null means sendRequest leaves out COMMUNICATION_DATA, so the receiving side gets a null
        // data Bundle.
        return null;
    }

    /**
     * 响应请求时，通信数据通过Boundle传递
     */
    protected Bundle responseData() {
        return null;
    }

    protected final void sendRequest() {
        mSendRequestTime = System.currentTimeMillis();
        Intent intent = new Intent(REQUEST_ACTION);
        Bundle bundle = new Bundle();
        bundle.putString(COMMUNICATION_TYPE, mType);
        bundle.putString(REQUEST_PACKAGE_NAME, mContext.getPackageName());
        bundle.putLong("send_request_time", mSendRequestTime);
        Bundle requestData = requestData();
        if (requestData != null) {
            bundle.putBundle(COMMUNICATION_DATA, requestData);
        }
        intent.putExtras(bundle);
        mContext.sendBroadcast(intent);

        // Posted on the manager's handler; each call posts another copy, and removeCallbacks in
        // onPreReceiveResponse removes all pending copies at once.
        CommunicationManager.getInstance().mHandler.postDelayed(mRequestTimeout, REQUEST_TIMEOUT);

        if (CommunicationUtils.sDebug) {
            CommunicationUtils.log("BaseCommunication->sendRequest(): 发送通信请求，类型是：" + mType);
        }
    }

    protected final void sendResponse(String requestPackageName) {
        Intent intent = new Intent(RESPONSE_ACTION);
        Bundle bundle = new Bundle();
        bundle.putString(COMMUNICATION_TYPE, mType);
        bundle.putString(REQUEST_PACKAGE_NAME, requestPackageName);
        bundle.putString(RESPONSE_PACKAGE_NAME, mContext.getPackageName());
        Bundle responseData = responseData();
        if (responseData != null) {
            bundle.putBundle(COMMUNICATION_DATA, responseData);
        }
        intent.putExtras(bundle);
        // With no requester the response is built but not sent.
        if (requestPackageName == null || requestPackageName.isEmpty()) {
            return;
        }
        // 响应只发给请求方应用
        intent.setPackage(requestPackageName);
        mContext.sendBroadcast(intent);

        if (CommunicationUtils.sDebug) {
            CommunicationUtils.log("BaseCommunication->sendResponse(): 发送通信响应，数据是：" + bundle);
        }
    }

    /**
     * 收到请求后会做一个分发转给具体的通信类。在这个方法中可以做一些基本的处理
     */
    public final void onPreReceiveRequest(long sendRequestTime, String requestPackageName, Bundle data) {
        onReceiveRequest(requestPackageName, data);
    }

    /**
     * 收到响应后会做一个分发转给具体的通信类
     *
     * @see CommunicationManager#dispatchResponse(String, Bundle)
     */
    public final void onPreReceiveResponse(Bundle data) {
        // Cancelling before the callback keeps the timeout from firing after a response that
        // arrived in time.
        if (!mIsRequestTimeout) {
            CommunicationManager.getInstance().mHandler.removeCallbacks(mRequestTimeout);

            onReceiveResponse(data);
        } else {
            CommunicationUtils.log("BaseCommunication->onPreReceiveResponse(): 请求已经超时，不再响应收到的结果");
        }
    }
}
