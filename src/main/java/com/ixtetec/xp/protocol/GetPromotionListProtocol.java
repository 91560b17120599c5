/*
 * Builds and reads the promotion-list request. The shared head from getRequestHeadJson gets the
 * active flag, the installed apps, the promotion type and two optional timing values, and
 * SDKBaseListProtocol then wraps and compresses it. On reply, the connect intervals are copied
 * into mResponseData before the list parser stores the products and the autoActive setting.
 */
package com.ixtetec.xp.protocol;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixtetec.CommonDefine;
import com.ixtetec.common.protocol.ProtocolObserver;
import com.ixtetec.common.test.LocalTest;
import com.ixtetec.xp.common.SdkPreferences;
import com.ixtetec.xp.common.util.Utils;
import com.ixtetec.xp.model.AppInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取应用偏好接口
 */
public class GetPromotionListProtocol extends SDKBaseListProtocol {
	/**
	 * Sent as the string value of the promotion field, so the default 1 goes out as "1".
	 */
	public static int TYPE_PROMOTION = 1;

	/**
	 * Set once in the constructor and sent as isActiveConnect: "1" when true, "0" when false.
	 */
	private boolean isUserActive;

	public GetPromotionListProtocol(Context context, ProtocolObserver observer, Bundle observerPrivateMsg,
			boolean isUserActive) {
		super(context, observer, observerPrivateMsg);
		this.isUserActive = isUserActive;
	}

	/**
	 * Uses the test parser's promotion URL only when the extra test file is enabled and that URL
	 * is not empty; otherwise it uses the URL from Utils.
	 */
	@Override
	public String getURL() {
		if (CommonDefine.ENABLE_EXTRA_TEST_FILE) {
			if (!TextUtils.isEmpty(LocalTest.getInstance().getParser().xpPromotionUrl)) {
				return LocalTest.getInstance().getParser().xpPromotionUrl;
			}
		}
		return Utils.getPromotionUrl();
	}

	@Override
	protected void packageCustomRequestData(JSONObject requestHead) throws JSONException {
		requestHead.put("isActiveConnect", isUserActive ? "1" : "0");
		requestHead.put("installedAppList", AppInfo.getRequestAppsJsonObject(mContext));
		requestHead.put("promotion", String.valueOf(TYPE_PROMOTION));
		// Both values default to -1 when their preference keys are absent, and a -1 leaves the
		// matching field out of the request.
		long networkingTime = SdkPreferences.getInstance(mContext).getLong("019", -1);
		long renderingTime = SdkPreferences.getInstance(mContext).getLong("020", -1);
		if (networkingTime != -1) {
			requestHead.put("networkingTime", String.valueOf(networkingTime));
		}
		if (renderingTime != -1) {
			requestHead.put("renderingTime", String.valueOf(renderingTime));
		}

	}
	 
	@Override
	protected boolean parseCustomResponseData(JSONObject responseJson) throws JSONException {

		 
		// The base parser passes in the response head, so connectIntervals is looked up inside the
		// response object.
		if (responseJson.has("connectIntervals")) {
			JSONObject struct = responseJson.getJSONObject("connectIntervals");
			 
			if (struct.has("failBgRetryInterval")) { 
				 
				mResponseData.putString("failBgRetryInterval", struct.getString("failBgRetryInterval"));
			}
			if (struct.has("successInterval")) {
				 
				mResponseData.putString("successInterval", struct.getString("successInterval"));
			}
			if (struct.has("rotationInterval")) {
				 mResponseData.putString("rotationInterval",
                        struct.getString("rotationInterval"));
			}
		}

		return super.parseCustomResponseData(responseJson);
	}

	@Override
	public int getTaskType() {
		// Goes into the head's type field through getRequestHeadJson.
		return 4;
	}

}
