/*
 * Requests the reward list by reusing GetCampaignListProtocol with TYPE_OTHERS and the caller's
 * active flag, but with its own URL. Its response hook copies the fail retry and success intervals
 * from connectIntervals into mResponseData. It then hands the same JSON to the parent's parser.
 */
package com.ixtetec.xp.protocol;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixtetec.CommonDefine;
import com.ixtetec.common.protocol.ProtocolObserver;
import com.ixtetec.common.test.LocalTest;
import com.ixtetec.xp.common.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 * 获取积分广告墙列表
 * </pre>
 */
public class GetRewardListProtocol extends GetCampaignListProtocol {

	public GetRewardListProtocol(Context context, ProtocolObserver observer, Bundle privateMsg, boolean actived) {
		super(context, observer, privateMsg, actived, TYPE_OTHERS);
	}

	/**
	 * The test parser's reward URL wins only while the extra test file is enabled and the URL is
	 * not empty; otherwise the URL comes from Utils.
	 */
	@Override
	public String getURL() {
		if (CommonDefine.ENABLE_EXTRA_TEST_FILE) {
			if (!TextUtils.isEmpty(LocalTest.getInstance().getParser().xpRewardUrl)) {
				return LocalTest.getInstance().getParser().xpRewardUrl;
			}
		}
		return Utils.getRewardListUrl();
	}

	@Override
	protected boolean parseCustomResponseData(JSONObject responseJson) throws JSONException {
		// Only failBgRetryInterval and successInterval are read here; any other interval keys are
		// left to the parsers above.
		if (responseJson.has("connectIntervals")) {
			JSONObject struct = responseJson.getJSONObject("connectIntervals");
			if (struct.has("failBgRetryInterval")) {
				mResponseData.putString("failBgRetryInterval", struct.getString("failBgRetryInterval"));
			}
			if (struct.has("successInterval")) {
				mResponseData.putString("successInterval", struct.getString("successInterval"));
			}
		}

		return super.parseCustomResponseData(responseJson);
	}

}
