/*
 * Shared base for list requests. packageRequestData merges the common head with fields a subclass
 * adds. parseCustomResponseData reads the autoActive setting and the products array from the
 * response head.
 */
package com.ixtetec.xp.protocol;

import android.content.Context;
import android.os.Bundle;

import com.ixtetec.common.protocol.ProtocolObserver;
import com.ixtetec.xp.common.util.LogUtil;
import com.ixtetec.xp.model.CampaignList;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class SDKBaseListProtocol extends SDKBaseProtocol {

	public SDKBaseListProtocol(Context context, ProtocolObserver observer, Bundle observerPrivateMsg) {
		super(context, observer, observerPrivateMsg);
	}

	@Override
	protected boolean parseCustomResponseData(JSONObject responseJson) throws JSONException {
		if (responseJson.has("configuration")) {
			JSONObject struct = responseJson.getJSONObject("configuration");
			if (struct.has("autoActive")) {
				mResponseData.putString("autoActive", struct.getString("autoActive"));
			}
		}

		if (responseJson.has("products")) {
			JSONArray products = responseJson.getJSONArray("products");
			// An empty or absent products array stores no list and still counts as success. Only a
			// failed CampaignList conversion makes the parse return false, so campaignListItems
			// may be missing after success.
			if (products.length() != 0) {
				try {
					mResponseData.putSerializable("campaignListItems", CampaignList.getCampaignListByJson(products));
				} catch (Exception e) {
					LogUtil.w(e);
					return false;
				}
				return true;
			}

		}
		return true;
	}

	@Override
	protected byte[] packageRequestData() throws JSONException, UnsupportedEncodingException {
		// The subclass hook runs after the head is built, so it can add fields, or replace ones
		// the head already set, before the whole object is wrapped under request.
		JSONObject requestHead = getRequestHeadJson();
		packageCustomRequestData(requestHead);
		JSONObject json = new JSONObject();
		json.put(REQUEST, requestHead);
		LogUtil.i("Get list json:" + json.toString());
		return packageData(json.toString().getBytes("UTF-8"), true);
	}

	protected abstract void packageCustomRequestData(JSONObject requestHead) throws JSONException;
}
