/*
 * Sends the ad server a request for each placement's ad type and handles the reply through the
 * TransactionListener callbacks registered on its own NqHttpTransaction. startTransaction builds
 * the JSON body with AdManagerRequest and posts it. notifyTransResult passes a successful,
 * non-empty reply to AdManagerResponse, which stores the ad type for each placement. destroyData
 * sets the transaction to null, so call it only after the last startRequest.
 */
package com.jallaren.antivirus.ad.adserver;

import android.content.Context;

import com.jallaren.android.nqhttp.TransactionListener;
import com.jallaren.android.nqhttp.NqHttpTransaction;
import com.jallaren.antivirus.common.AppBuildConfig;
import com.jallaren.antivirus.util.LogUtil2;

/**
 * Requests the ad type of each placement from the ad platform server.
 */
public class AdManagerProcessor implements TransactionListener {
    private final String TAG = "Ad_celue";

    private Context mContext;
    private NqHttpTransaction mNqHttpWrapper = null;

    private void startTransaction() throws Exception {
        // Cancels any earlier post on the shared transaction before it is used again for this one.
        cancelRequest();

        String url = AppBuildConfig.serverUrl(AppBuildConfig.AD_SERVER_URL);
        if (url == null) {
            // No server address configured
            handleError();
        } else {
            LogUtil2.log(TAG, "Ad platform connect to: " + url);

            AdManagerRequest request = new AdManagerRequest(mContext);
            String adRequest = request.getRequestString();
            // Sent as UTF-8 bytes, the same charset AdManagerResponse uses to decode the reply.
            byte[] data = adRequest.getBytes("UTF-8");
            mNqHttpWrapper.startPost(url, data);
        }
    }

    private void setDeaultAdType() {
    }

    // Cancels the pending request and falls back to the default ad type
    private void handleError() {
        mNqHttpWrapper.cancel2();
        setDeaultAdType();
    }

    public AdManagerProcessor(Context context) {
        this.mContext = context;
        mNqHttpWrapper = new NqHttpTransaction(this.mContext, this);
    }

    /**
     * Any exception from building or posting the request is caught here and only printed, so
     * callers never see a failure.
     */
    public void startRequest() {
        try {
            startTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void notifySentProgress(long transid) {
    }

    @Override
    public void notifyRecvProgress(long transid) {
    }

    @Override
    public void notifyContentLength(long transid) {
    }

    public void cancelRequest() {
        if (mNqHttpWrapper != null) {
            mNqHttpWrapper.cancel2();
        }
    }

    /**
     * After this, cancelRequest does nothing because its null check skips the cleared wrapper.
     */
    public void destroyData() {
        cancelRequest();
        mNqHttpWrapper = null;
    }

    @Override
    public void notifyTransResult(int result, byte[] data) {
    	LogUtil2.log(TAG, "Ad platform connection return, error code is " + result);
        // A result of 0 means only that the transport succeeded. The body can still carry a
        // nonzero returnCode, and parseResponseData then returns false.
        if (result == 0) {
            if ((data != null) && data.length > 0) {
                AdManagerResponse response = new AdManagerResponse();
                try {
                    if (!response.parseResponseData(data)) {
                        // Server answered with a failure code
                        setDeaultAdType();
                    }
                } catch (Exception e) {
                	setDeaultAdType();
                    e.printStackTrace();
                }
            } else {
                // Empty response
                handleError();
            }
        } else {
            // Network connection error
            handleError();
        }
    }

}
