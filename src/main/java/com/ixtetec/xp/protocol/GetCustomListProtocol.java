/*
 * Requests specific custom campaigns by id. The ids passed to the constructor are sent as a JSON
 * array under campaignIds. The reply's retry and success intervals are copied as strings into
 * mResponseData, and the superclass then parses the rest.
 */
package com.ixtetec.xp.protocol;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixtetec.CommonDefine;
import com.ixtetec.common.protocol.ProtocolObserver;
import com.ixtetec.common.test.LocalTest;
import com.ixtetec.xp.common.util.CustomCampaignUtil;
import com.ixtetec.xp.common.util.LogUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCustomListProtocol extends SDKBaseListProtocol {

	private List<String> mCampaignIds = null;
	
    public GetCustomListProtocol(Context context, ProtocolObserver observer, Bundle needData, List<String> campaignIds) {
        super(context, observer, needData);
        this.mCampaignIds = campaignIds;
    }

    @Override
    protected void packageCustomRequestData(JSONObject requestJson) throws JSONException {
    	requestJson.put("campaignIds", getRequestJsonObject());
    }
    
    @Override
    protected boolean parseCustomResponseData(JSONObject data)
    		throws JSONException {
    	
    	if (data.has("connectIntervals")) {
    		JSONObject obj = data.getJSONObject("connectIntervals");
    		
    		if (obj.has("failBgRetryInterval")) {
    			mResponseData.putString("failBgRetryInterval", obj.getString("failBgRetryInterval"));
    		}
    		if (obj.has("successInterval")) {
    			mResponseData.putString("successInterval", obj.getString("successInterval"));
    		}
    	}
    	// Delegating after copying the intervals keeps the shared list parsing and uses its return
    	// value.
    	return super.parseCustomResponseData(data);
    }

    @Override
    public String getURL() {    	
    	// Falls back to CustomCampaignUtil unless the extra-test flag is on and a non-empty test
    	// URL is set.
    	if (CommonDefine.ENABLE_EXTRA_TEST_FILE && !TextUtils.isEmpty(LocalTest.getInstance().getParser().xpCustomUrl)) {
			return LocalTest.getInstance().getParser().xpCustomUrl; 
		} else {
			return CustomCampaignUtil.getCampaignUrl(mContext);
		}
    }
    
	private Object getRequestJsonObject() {
		
		JSONArray requestJsonArray = new JSONArray();
		try {
			// A null or empty id list produces an empty array, so campaignIds is always present in
			// the request.
			if (null != mCampaignIds && mCampaignIds.size() > 0) {
				for (String campaignId : mCampaignIds) {
					requestJsonArray.put(campaignId);		
				}
			}
		} catch (Exception e) {
			// Exceptions while filling the array are only logged, and the ids added so far are
			// still returned.
			LogUtil.w(e);
		}

		return requestJsonArray;
	}
	
	@Override
	public int getTaskType() {
		return 3;
	}

}
