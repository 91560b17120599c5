/*
 * Base for the SDK's POST protocols. Each request is a JSON head built by getRequestHeadJson,
 * wrapped by a subclass and gzip-compressed by packageData. parseResponseData reverses this: it
 * gunzips the reply, decodes UTF-8 and checks the response head. It then copies the device id,
 * protocol and connect intervals into mResponseData and calls parseCustomResponseData so
 * subclasses can read their own fields. getTaskType supplies each subclass's type number for the
 * head.
 */
package com.ixtetec.xp.protocol;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixtetec.common.protocol.Protocol;
import com.ixtetec.common.protocol.ProtocolObserver;
import com.ixtetec.common.util.PackageUtils;
import com.ixtetec.xp.common.model.SdkInfo;
import com.ixtetec.xp.common.util.GZipUtils;
import com.ixtetec.xp.common.util.LogUtil;
import com.ixtetec.xp.common.util.Utils;
import com.ixtetec.xp.model.MobileInfo;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统一的SDK协议定义
 */
public abstract class SDKBaseProtocol extends Protocol {
	 
	public static final String SDK_ERROR_CODE = "sdkerro";

	protected Context mContext;
	/**
	 * When true, parseResponseData gunzips the reply before decoding it.
	 */
	protected boolean zipped = true;
	public String REQUEST = "request";
	public String RESPONSE = "response";
	public String RETURNCODE = "returnCode";

	public SDKBaseProtocol(Context context, ProtocolObserver observer, Bundle observerPrivateMsg) {
		super(observer, observerPrivateMsg);
		this.mContext = context;
	}

	/**
	 * Does nothing for a null or empty reply; otherwise it stores a fixed message under
	 * SDK_ERROR_CODE in mResponseData.
	 */
	protected void setErrInfo(JSONObject responseJson) {
		if (responseJson == null || responseJson.length() == 0) {
			return;
		}
		try {
			mResponseData.putString(SDK_ERROR_CODE, "统一的错误回复报文类型");
		} catch (Exception e) {
			LogUtil.w(e);
		}

	}

	/**
	 * 组装数据
	 */
	protected byte[] packageData(byte[] data, boolean needZip) {
		// Any compression exception is logged, and null is returned instead of throwing.
		try {
			return GZipUtils.compress(data);
		} catch (Exception e) {
			LogUtil.w(e);
		}
		return null;
	}

	protected boolean allowNullOnSuccess() {
		return false;
	}

	protected boolean parseCustomResponseData(JSONObject responseJson) throws JSONException {
		return true;
	}

	@Override
	protected boolean parseResponseData(byte[] data) throws JSONException, UnsupportedEncodingException {
		// An empty body counts as success only if a subclass overrides allowNullOnSuccess to
		// return true.
		if (data == null || data.length == 0) {
			return allowNullOnSuccess();
		}

		if (zipped) {
			try {
				data = GZipUtils.decompress(data);
			} catch (Exception e) {
				LogUtil.w(e);
				return false;
			}
		}

		// The decompressed result is checked again, because gunzipping can yield nothing.
		if ((data == null) || (data.length < 1)) {
			return false;
		}

		String response = new String(data, "UTF-8");
		if (TextUtils.isEmpty(response)) {
			return false;
		}
		LogUtil.i("url: " + getURL() + "\n" + "Response document:" + response);
		JSONObject json = new JSONObject(response);
		JSONObject responseHeadJson = json.getJSONObject(RESPONSE);

		// Both type and returnCode arrive as strings and are parsed as integers, so a non-numeric
		// value throws NumberFormatException. For example, type "4" with returnCode "0" passes,
		// while returnCode "3" or type "-1" goes to setErrInfo and fails.
		int responseType = Integer.parseInt(responseHeadJson.getString("type"));

		if (responseType == -1 || Integer.parseInt(responseHeadJson.getString(RETURNCODE)) != 0) {
			setErrInfo(json);
			LogUtil.i("set Error");
			return false;
		}

		// 设备id和协议版本
		if (responseHeadJson.has("deviceId") && responseHeadJson.has("protocol")) {
			mResponseData.putString("deviceId", responseHeadJson.getString("deviceId"));
			mResponseData.putString("protocol", responseHeadJson.getString("protocol"));
		}

		if (responseHeadJson.has("connectIntervals")) {
			JSONObject struct = responseHeadJson.getJSONObject("connectIntervals");
			if (struct.has("failBgRetryInterval")) {
				mResponseData.putString("failBgRetryInterval", struct.getString("failBgRetryInterval"));
			}
			if (struct.has("successInterval")) {
				mResponseData.putString("successInterval", struct.getString("successInterval"));
			}
			if (struct.has("rotationInterval")) {
				mResponseData.putString("rotationInterval", struct.getString("rotationInterval"));
			}
		}

		// Subclasses receive the response head, not the outer object, so their keys are looked up
		// inside response.
		if (!parseCustomResponseData(responseHeadJson)) {
			return false;
		}

		return true;
	}

	/**
	 * 获取服务器请求json头部的tag的json对象
	 * 
	 * @return JSONObject
	 * @throws JSONException
	 */
	public JSONObject getRequestHeadJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("protocol", "5.0.4");
		// Comes from getTaskType, for example "4" for the promotion list and "2" for event upload.
		json.put("type", String.valueOf(getTaskType()));
		json.put("deviceId", SdkInfo.getInstance(mContext).getDeviceId());
		json.put("appId", Utils.getAppId(mContext));// 用来标识应用程序ID
		json.put("sdkInfo", SdkInfo.getInstance(mContext).getSdkVersionJsonObject());
		json.put("mobileInfo", MobileInfo.getJsonObject(mContext));
		JSONObject appInfo = new JSONObject();
		String hostVersion = PackageUtils.getVersionName(mContext);
		appInfo.put("version", hostVersion);
		json.put("appInfo", appInfo);

		return json;
	}

	@Override
	public String getHttpRequestMethod() {
		return "POST";
	}

	/**
	 * 获取任务的的Type
	 */
	protected abstract int getTaskType();
}
