/*
 * Adapts one request to the HTTP requester interface. Subclasses build the body in
 * packageRequestData and read the reply in parseResponseData. The defaults here describe a
 * form-encoded POST with no range, referer, length or upload file, and take the priority from the
 * caller's input bundle. Observer events go through the inherited preProcess and completed. cancel
 * raises the flag that isCanceled reports and drops every observer.
 */
package com.ixtetec.common.protocol;

import android.os.Bundle;

import com.ixtetec.common.http.IHttpRequester;
import com.ixtetec.common.http.IHttpsRequester;
import com.ixtetec.xp.common.util.LogUtil;

import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;

public abstract class Protocol extends ProtocolObservable implements
        IHttpsRequester {
    public static final String GET = "GET";
    public static final String POST = "POST";

    /**
     * In this class only cancel sets the flag, and nothing here clears it, so a cancelled protocol
     * stays cancelled.
     */
    protected boolean mCanceled = false;

    /**
     * The caller's input. It supplies the priority and is put back into the response bundle on
     * completion, so observers get the original input together with the results.
     */
    protected final Bundle mNeedData;

    /**
     * Starts empty. onCompleted adds the input bundle to it just before it reaches the observers.
     */
    protected final Bundle mResponseData;

    public Protocol(ProtocolObserver observer, Bundle needData) {
        attach(observer);
        this.mNeedData = needData;
        this.mResponseData = new Bundle();
    }

    /**
     * Once the observers are detached, a later onCompleted still fills mResponseData but has no
     * one to deliver it to.
     */
    public void cancel() {
        mCanceled = true;
        detachAll();
    }

    @Override
    public IHttpRequester.HttpRequestType getHttpRequestType() {
        return IHttpRequester.HttpRequestType.NORMAL;
    }

    /**
     * Any exception from packageRequestData, checked or runtime, is logged and turned into a null
     * body instead of reaching the requester.
     */
    @Override
    public byte[] getRequestBytes() {
        try {
            return packageRequestData();
        } catch (Exception e) {
            LogUtil.w(e);
            return null;
        }
    }

    /**
     * Only the two checked parse errors are caught and reported as false; a runtime exception
     * thrown by parseResponseData passes on to the caller.
     */
    @Override
    public boolean onResponseBytes(byte[] data) {
        try {
            return parseResponseData(data);
        } catch (JSONException e) {
            LogUtil.w("onResponseBytes erro" + e.getMessage());
        } catch (UnsupportedEncodingException e) {
            LogUtil.w("onResponseBytes erro" + e.getMessage());
        }
        return false;
    }

    @Override
    public String getHttpAccept() {
        return "*/*";
    }

    @Override
    public String getHttpContentLength() {
        return null;
    }

    @Override
    public String getHttpContentRange() {
        return null;
    }

    @Override
    public String getHttpContentType() {
        return "application/x-www-form-urlencoded";
    }

    @Override
    public String getHttpRange() {
        return null;
    }

    @Override
    public String getHttpRefer() {
        return null;
    }

    @Override
    public String getHttpRequestMethod() {
        return POST;
    }

    @Override
    public String getURL() {
        return "";
    }

    @Override
    public RandomAccessFile getUploadFile() {
        return null;
    }

    @Override
    public int getProcessPriority() {
        // Reads "priority" from the input bundle and falls back to 2 when the key is absent. For
        // example, an input with putInt("priority", 5) gives 5, and an empty input gives 2.
        return mNeedData.getInt(BaseKey.KEY_PRIORITY, 2);
    }

    @Override
    public boolean isCanceled() {
        return mCanceled;
    }

    @Override
    public void onPreProcess() {
        preProcess();
    }

    @Override
    public void onProgressChanged(long currentBytes, long totalBytes) {
    }

    @Override
    public int onResponseDownloadStream(InputStream is, Object... args) {
        return 1;
    }

    @Override
    public void onCompleted(IHttpRequester.ResultCode resultCode) {
        // Every observer receives this same bundle object, so a change one observer makes to it is
        // visible to the observers after it.
        mResponseData.putBundle(StatusKey.kNeedData, mNeedData);
        LogUtil.v("complete, resultCode: " + resultCode);
        completed(mResponseData, resultCode);
    }

    /**
     * 数据请求的实现
     */
    protected abstract byte[] packageRequestData() throws JSONException,
            UnsupportedEncodingException;

    /**
     * 收到数据后解析的实现
     */
    protected abstract boolean parseResponseData(byte[] data)
            throws JSONException, UnsupportedEncodingException;

    /**
     * Key under which callers set the request priority in the input bundle.
     */
    public interface BaseKey {
        String KEY_PRIORITY = "priority";
    }

    /**
     * Key under which the response bundle carries the original input bundle.
     */
    public interface StatusKey {
        String kNeedData = "needData";
    }
}
