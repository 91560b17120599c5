/*
 * Adds the campaign-list fields to the shared list request: the active-time flag as "1" or "0" and
 * the installed-app list. For the featured-apps type only, it also adds a promotion marker and two
 * stored timings. The endpoint comes from the local test parser when that is enabled, and
 * otherwise from Utils.getCampaignListUrl.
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
 * 获取列表协议
 */
public class GetCampaignListProtocol extends SDKBaseListProtocol {
    public static int TYPE_OTHERS = -1;
    public static int TYPE_FEATURED_APPS = 0;

    /**
     * 当前用户是否在活动时间
     */
    private boolean isUserActive;
    private int campaignType;

    public GetCampaignListProtocol(Context context, ProtocolObserver observer, Bundle needData, boolean isUserActive, int campaignType) {
        super(context, observer, needData);
        this.isUserActive = isUserActive;
        this.campaignType = campaignType;
    }

    @Override
    protected void packageCustomRequestData(JSONObject requestJson) throws JSONException {
        requestJson.put("isActiveConnect", isUserActive ? "1" : "0");

        requestJson.put("installedAppList", AppInfo.getRequestAppsJsonObject(mContext));
        if (campaignType == TYPE_FEATURED_APPS) {
            // For the featured type this sends "0", which is TYPE_FEATURED_APPS converted to a
            // string.
            requestJson.put("promotion", String.valueOf(campaignType));
            // -1 is the default when a preference is absent, and a timing with that value is left
            // out of the request. Stored values are sent as strings.
            long networkingTime = SdkPreferences.getInstance(mContext).getLong("015", -1);
            long renderingTime = SdkPreferences.getInstance(mContext).getLong("016", -1);
            if (networkingTime != -1) {
                requestJson.put("networkingTime", String.valueOf(networkingTime));
            }
            if (renderingTime != -1) {
                requestJson.put("renderingTime", String.valueOf(renderingTime));
            }
        }

    }

    @Override
    protected int getTaskType() {
        return 1;
    }

    @Override
    public String getURL() {
        // The test URL is used only when the extra-test flag is on and the parsed value is
        // non-empty.
        if (CommonDefine.ENABLE_EXTRA_TEST_FILE && !TextUtils.isEmpty(LocalTest.getInstance().getParser().xpCampaignUrl)) {
            return LocalTest.getInstance().getParser().xpCampaignUrl;
        } else {
            return Utils.getCampaignListUrl();
        }
    }

}
