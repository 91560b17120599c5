/*
 * Builds and parses the upgrade-check request. packageRequestData takes the shared request head
 * and adds this app's version code and package name to its appInfo object. It then wraps the head
 * under the REQUEST key and hands the UTF-8 bytes to packageData. parseCustomResponseData copies
 * the optional interval, download URLs and version code from the reply into mResponseData.
 */
package com.ixtetec.xp.protocol;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixtetec.CommonDefine;
import com.jallaren.antivirus.common.AppBuildConfig;
import com.ixtetec.common.protocol.ProtocolObserver;
import com.ixtetec.common.test.LocalTest;
import com.ixtetec.common.util.PackageUtils;
import com.ixtetec.xp.common.util.LogUtil;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckUpgradeProtocol extends SDKBaseProtocol {

	public CheckUpgradeProtocol(Context context, ProtocolObserver observer, Bundle needData) {
		super(context, observer, needData);
	}

	protected void packageCustomRequestData(JSONObject requestJson) throws JSONException {
    	// The head from getRequestHeadJson must already hold an appInfo JSON object. If the key is
    	// absent, get throws JSONException, and a value that is not an object fails the cast.
    	JSONObject appInfo = (JSONObject) requestJson.get("appInfo");
    	
    	int versionCode = PackageUtils.getVersionCode(mContext);
    	appInfo.put("versionCode", versionCode);
    	
    	String packageName = PackageUtils.getPackageName(mContext);
    	appInfo.put("packageName", packageName);
	}
	
	/**
	 * Each field is copied only when present, so a reply with none of them still returns true with
	 * nothing added. getInt throws JSONException if a present value is not numeric.
	 */
	@Override
	protected boolean parseCustomResponseData(JSONObject data)
			throws JSONException {
		
		if (data.has("connectIntervals")) {
			JSONObject obj = data.getJSONObject("connectIntervals");
			
			if (obj.has("upgradeInterval")) {
				mResponseData.putInt("upgradeInterval", obj.getInt("upgradeInterval")); 
			}
		}
		
		if (data.has("apkUrl")) {
			mResponseData.putString("apkUrl", data.getString("apkUrl"));
		}
		
		if (data.has("marketUrl")) {
			mResponseData.putString("marketUrl", data.getString("marketUrl"));
		}
		
		if (data.has("versionCode")) {
			mResponseData.putInt("versionCode", data.getInt("versionCode"));
		}
		
		return true;
	}
	
	@Override
	protected int getTaskType() {
		return 6;
	}
	
    @Override
    protected byte[] packageRequestData() throws JSONException, UnsupportedEncodingException {
    	
        JSONObject requestHeadJson = getRequestHeadJson();
      
        // 添加自定义数据
        packageCustomRequestData(requestHeadJson);
        
        JSONObject requestJson = new JSONObject();
        requestJson.put(REQUEST, requestHeadJson);
        LogUtil.i("Get list json:" + requestJson.toString());
        return packageData(requestJson.toString().getBytes("UTF-8"), true);
    }
    
    @Override
    public String getURL() {
    	// A non-empty URL from the local test parser is used only while the extra-test flag is on.
    	// Otherwise the configured server base is combined with the upgrade-check path.
    	if (CommonDefine.ENABLE_EXTRA_TEST_FILE && !TextUtils.isEmpty(LocalTest.getInstance().getParser().checkUpgradeUrl)) {
			return LocalTest.getInstance().getParser().checkUpgradeUrl; 
		} else {
			return AppBuildConfig.serverUrl(CommonDefine.UPGRADE_CHECK_URL);
		}
    }

}
