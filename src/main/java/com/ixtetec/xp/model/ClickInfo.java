/*
 * Serializable snapshot of a clicked campaign. The CampaignItem constructor copies the item's
 * product, campaign and placement fields and stamps clickTime with the current wall-clock
 * milliseconds. The no-argument constructor leaves every field at its default so setters can fill
 * it. None of the setters validate input.
 */
package com.ixtetec.xp.model;

import java.io.Serializable;

public class ClickInfo implements Serializable {
    private String campaignId;// 点击的广告ID
    private String appName; // 点击的产品名称
    private String packageName;// 点击的产品包名
    private long clickTime;// 点击的时间
    private int campaignType; // 广告类型
    /**
     * Copied from getRealCampaignType and kept as its own value beside campaignType, so the two
     * can differ.
     */
    private int realCampaignType; // 广告类型
    /**
     * Copied from the item's impression URL so the click can be tied back to the impression.
     */
    private String impressionUrl;
    private String expandParameter;// 扩展字段
    /**
     * Copied from the item's alias; it is separate from appName.
     */
    private String appAlias;
    private String placementName;// 广告位名称
    private String placementId;// 广告位ID

    public ClickInfo() {

    }

    /**
     * A null item leaves every field at its default, including clickTime at 0, so callers cannot
     * tell a missing item from an empty click.
     */
    public ClickInfo(CampaignItem item) {
        if (item != null) {
            this.appName = item.getAppName();
            this.packageName = item.getPkgName();
            this.campaignId = item.getCampaignId();
            this.campaignType = item.getCampaignType();
            this.realCampaignType = item.getRealCampaignType();
            // The time is taken when this object is built, not when the item was shown.
            this.clickTime = System.currentTimeMillis();
            this.impressionUrl = item.getImpressionUrl();
            this.expandParameter = item.getExpandParameter();
            this.appAlias = item.getAppAlias();
            this.placementName = item.getPlacementName();
            this.placementId = item.getPlacementId();
        }
    }

    /**
     * 获取应用名称
     * 
     * @return
     */
    public String getAppName() {
        return appName;
    }

    /**
     * 设置应用名称
     * 
     * @param appName
     */
    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * 获取应用包名
     * 
     * @return
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * 设置应用包名
     * 
     * @param packageName
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(String campaignid) {
        this.campaignId = campaignid;
    }

    public long getClickTime() {
        return clickTime;
    }

    /**
     * Overrides the constructor's timestamp, for example when a stored click is rebuilt.
     */
    public void setClickTime(long clickTime) {
        this.clickTime = clickTime;
    }

    public int getCampaignType() {
        return campaignType;
    }

    public void setCampaignType(int campaignType) {
        this.campaignType = campaignType;
    }

    public int getRealCampaignType() {
        return realCampaignType;
    }

    public void setRealCampaignType(int realCampaignType) {
        this.realCampaignType = realCampaignType;
    }

    public String getImpressionUrl() {
        return impressionUrl;
    }

    public void setImpressionUrl(String impressionUrl) {
        this.impressionUrl = impressionUrl;
    }

    public String getExpandParameter() {
        return expandParameter;
    }

    public void setExpandParameter(String expandParameter) {
        this.expandParameter = expandParameter;
    }

    public String getAppAlias() {
        return appAlias;
    }

    public void setAppAlias(String appAlias) {
        this.appAlias = appAlias;
    }

    public String getPlacementName() {
        return placementName;
    }

    public void setPlacementName(String placementName) {
        this.placementName = placementName;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }
}
