/*
 * Uploads recorded events. The shared head gets an actions array from the EventItemList the caller
 * placed in mNeedData, and the wrapped JSON is compressed like the other SDK requests. The reply
 * goes through the base parser unchanged.
 */
package com.ixtetec.xp.protocol;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixtetec.CommonDefine;
import com.ixtetec.common.protocol.ProtocolObserver;
import com.ixtetec.common.test.LocalTest;
import com.ixtetec.xp.common.util.LogUtil;
import com.ixtetec.xp.common.util.Utils;
import com.ixtetec.xp.model.EventItemList;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告行为上传协议
 */
public class UploadEventProtocol extends SDKBaseProtocol {

	public UploadEventProtocol(Context context, ProtocolObserver observer, Bundle observerPrivateMsg) {
		super(context, observer, observerPrivateMsg);
	}

	@Override
	protected boolean parseResponseData(byte[] data) throws JSONException, UnsupportedEncodingException {
		return super.parseResponseData(data);
	}

	@Override
	public String getURL() {
		// The test parser's upload URL takes precedence only when the extra test file is enabled
		// and the value is not empty.
		if (CommonDefine.ENABLE_EXTRA_TEST_FILE) {
			if (!TextUtils.isEmpty(LocalTest.getInstance().getParser().xpUploadUrl)) {
				return LocalTest.getInstance().getParser().xpUploadUrl;
			}
		}
		
	 
		return Utils.getUploadEventUrl();
	}

	@Override
	protected byte[] packageRequestData() throws JSONException, UnsupportedEncodingException {
		JSONObject requestHead = getRequestHeadJson();
		// The caller must store an EventItemList under eventData before this runs, because the
		// value is cast and used without a check.
		EventItemList uploadAdEventItems = (EventItemList) mNeedData.getSerializable("eventData");
		requestHead.put("actions", uploadAdEventItems.getJsonArray());

		JSONObject json = new JSONObject();
		json.put(REQUEST, requestHead);

		LogUtil.i("Upload event json:" + json.toString());
		return packageData(json.toString().getBytes("UTF-8"), true);
	}

	@Override
	public int getTaskType() {
		// Sent as the head's type field by getRequestHeadJson.
		return 2;
	}

}
