/*
 * Describes one reportable ad event: show, click, install or activate, coded 0 to 3. Each event
 * carries campaign, time, status and placement data. getJsonObject turns it into a request object.
 * In that object the numeric type and time become strings, appId is sent as actionAppId and
 * placeId as placementId. The fields are public and also have getters and setters, so either path
 * can change them.
 */
package com.ixtetec.xp.model;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class EventItem {

    // 事件类型
    public static final int EVENT_TYPE_SHOW = 0; // 表示展示
    public static final int EVENT_TYPE_CLICK = 1; // 表示点击
    public static final int EVENT_TYPE_INSTALL = 2;// 表示安装
    public static final int EVENT_TYPE_ACTIVE = 3; // 表示激活

    /**
     * Not written by getJsonObject, so it never reaches the request JSON.
     */
    public int eventId;
    public String campaignId;
    /**
     * Held as a String here, while ClickInfo keeps campaign types as ints.
     */
    public String campaignType; // 广告类型
    public int eventType; // 事件类型（0表示展示，1表示点击，2表示安装，3表示激活）
    public long actionTime; // 事件发生时间
    /**
     * Set by the constructor but left out of getJsonObject.
     */
    public int status;
    public String appId;
    public String productName;// 产品名称
    public String impressionUrl;
    public String expandParameter;// 扩展字段
    public String placeId;// 广告位ID

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    /**
     * campaignType, appId and eventId are not set by this constructor and stay null or 0 until
     * their setters are called.
     */
    public EventItem(Context context, String campaignId, long actionTime, int status, int eventType, String productName,
            String impressionUrl, String expandParameter, String placeId) {
        super();
        this.campaignId = campaignId;
        this.actionTime = actionTime;
        this.status = status;
        this.eventType = eventType;
        this.productName = productName;
        this.impressionUrl = impressionUrl;
        this.expandParameter = expandParameter;
        this.placeId = placeId;
    }

    public EventItem() {
        super();
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }

    public void setActionTime(long actionTime) {
        this.actionTime = actionTime;
    }

    public long getActionTime() {
        return actionTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCampaignType() {
        return campaignType;
    }

    public void setCampaignType(String campaignType) {
        this.campaignType = campaignType;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setImpressionUrl(String impressionUrl) {
        this.impressionUrl = impressionUrl;
    }

    public String getImpressionUrl() {
        return this.impressionUrl;
    }

    public void setExpandParameter(String expandParameter) {
        this.expandParameter = expandParameter;
    }

    public String getExpandParameter() {
        return this.expandParameter;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public String getPlaceId() {
        return this.placeId;
    }

    /**
     * Example: eventType 1 and actionTime 5000 give "type":"1" and "actionTime":"5000". With
     * org.json, putting a null value removes the key, so null string fields are left out of the
     * object instead of being sent as null.
     */
    public JSONObject getJsonObject() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("campaignId", campaignId);
        object.put("campaignType", campaignType);
        object.put("type", "" + eventType);
        object.put("actionTime", "" + actionTime);
        object.put("productName", productName);
        object.put("actionAppId", appId);
        object.put("impressionUrl", impressionUrl);
        object.put("expandParameter", expandParameter);
        object.put("placementId", placeId);
        return object;

    }
}
