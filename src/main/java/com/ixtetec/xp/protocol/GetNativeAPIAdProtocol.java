/*
 * Builds the native-ad list request and stores the server's refresh intervals. The request carries
 * the installed-app list, the active-time flag, the placement ids as a JSON array and a stored
 * networking time. The reply's native and popup intervals are saved to SdkPreferences before the
 * superclass parses the rest. The endpoint switches to the preview URL when MockTools finds its
 * environment file.
 */
package com.ixtetec.xp.protocol;

import android.content.Context;
import android.os.Bundle;

import com.ixtetec.CommonDefine;
import com.jallaren.antivirus.common.AppBuildConfig;
import com.ixtetec.common.protocol.ProtocolObserver;
import com.ixtetec.common.util.MockTools;
import com.ixtetec.xp.common.SdkPreferences;
import com.ixtetec.xp.common.util.LogUtil;
import com.ixtetec.xp.model.AppInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetNativeAPIAdProtocol extends SDKBaseListProtocol {

	/**
	 * 当前用户是否在活动时间
	 */
	private boolean isUserActive;

	private String[] placementIds;

	public GetNativeAPIAdProtocol(Context context, ProtocolObserver observer, Bundle needData, boolean isUserActive, String[] placementIds) {
		super(context, observer, needData);
		this.isUserActive = isUserActive;
		this.placementIds = placementIds;
	}

	@Override
	protected void packageCustomRequestData(JSONObject requestJson) throws JSONException {
		requestJson.put("installedAppList", AppInfo.getRequestAppsJsonObject(mContext));
		requestJson.put("isActiveConnect", isUserActive ? "1" : "0");
		// With null placement ids the placementId key is omitted and only a warning is logged. An
		// empty array is still sent.
		if (placementIds != null){
			JSONArray placementIdArray = new JSONArray();
			for (String placementId : placementIds){
				placementIdArray.put(placementId);
			}
			requestJson.put("placementId", placementIdArray);
		} else {
			LogUtil.w("placement id is null");
		}
		// The default here is 0, so a missing preference is sent as "0". Only negative stored
		// values are left out.
		long networkingTime = SdkPreferences.getInstance(mContext).getLong("021", 0);

		if (networkingTime >= 0){
			requestJson.put("networkingTime", String.valueOf(networkingTime));
		}
	}

	@Override
	protected boolean parseCustomResponseData(JSONObject data) throws JSONException {

		if (data.has("connectIntervals")) {
			JSONObject json = data.getJSONObject("connectIntervals");
			if (json.has("nativeInterval")){
				// Each interval is stored as a long under its own preference key, and the log
				// reports the value in minutes.
				int nativeInterval = json.getInt("nativeInterval");
				SdkPreferences.getInstance(mContext).setLong("10005", nativeInterval);
				LogUtil.i("原生广告成功后的联网间隔为："+nativeInterval+"min");
			}
			if (json.has("popupInterval")){
				int popupInterval = json.getInt("popupInterval");
				SdkPreferences.getInstance(mContext).setLong("10010", popupInterval);
				LogUtil.i("弹窗广告成功后的联网间隔为："+popupInterval+"min");
			}

		}

		return super.parseCustomResponseData(data);
	}



	@Override
	protected int getTaskType() {
		return 5;
	}

	@Override
	public String getURL() {
		if (MockTools.isEnvFileExist(mContext)) {//预览环境
			return AppBuildConfig.serverUrl(CommonDefine.NATIVE_API_PREVIEW_URL);
		}
		return AppBuildConfig.serverUrl(CommonDefine.NATIVE_API_URL);
	}

}
