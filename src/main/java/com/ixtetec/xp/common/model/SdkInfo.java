/*
 * A process-wide singleton that exposes the SDK's identity: the device id and app id are read from
 * and written straight to SdkPreferences on every call, the package name comes from the stored
 * Context, and the SDK version is fixed at construction. getSdkVersionJsonObject packs that
 * version together with CommonDefine.BUILD_VERSION under the Value keys.
 */
package com.ixtetec.xp.common.model;

import android.content.Context;
import android.text.TextUtils;

import com.ixtetec.CommonDefine;
import com.ixtetec.xp.common.SdkPreferences;
import com.ixtetec.xp.common.define.Value;
import com.ixtetec.xp.common.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkInfo {

    /**
     * Created by the first getInstance call; later calls return it and ignore the Context they
     * pass.
     */
    private static SdkInfo sSdkInfo;

    private String sdkVersion;

    private Context mContext;

    public String getDeviceId() {
        return SdkPreferences.getInstance(mContext).getDeviceId();
    }

    public void setDeviceId(String deviceId) {
        SdkPreferences.getInstance(mContext).setDeviceId(deviceId);
    }

    public String getPackageName() {
        // Returns an empty string, not null, when no Context was given.
        return (mContext != null) ? mContext.getPackageName() : "";
    }

    public String getAppId() {
        return SdkPreferences.getInstance(mContext).getAppId();
    }

    public void setAppId(String appId) {
        SdkPreferences.getInstance(mContext).setAppId(appId);
    }

    public synchronized static SdkInfo getInstance(Context context) {
        if (sSdkInfo == null) {
            sSdkInfo = new SdkInfo(context);
        }
        return sSdkInfo;
    }

    private SdkInfo(Context context) {
        mContext = context;
        init();
    }

    /*
     * init sdk version.
     */
    private void init() {
        // init runs only from the constructor, while sdkVersion is still null, so the fixed
        // version is always set.
        if (TextUtils.isEmpty(sdkVersion)) {
            // TODO version is hard coded
            sdkVersion = "5.0.4";
        }
    }

    public JSONObject getSdkVersionJsonObject() {
        JSONObject sdkVersionJsonObject = new JSONObject();
        // A JSONException skips the remaining puts, but the partly filled object is still returned
        // and never null.
        try {
            sdkVersionJsonObject.put(Value.SDK_VERSION, sdkVersion);
            sdkVersionJsonObject.put(Value.BUILD_VERSION, CommonDefine.BUILD_VERSION);
        } catch (JSONException e) {
            LogUtil.w(e);
        }
        return sdkVersionJsonObject;
    }
}
