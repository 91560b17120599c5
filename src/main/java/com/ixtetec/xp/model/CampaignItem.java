package com.ixtetec.xp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixtetec.xp.common.define.Value;

import org.json.JSONObject;

/**
 * One campaign as the server sends it (a product of a list, popup, custom or native answer) and
 * as campaign_table stores it. promotionTime counts the shows left (-1 unlimited); expiredAt is
 * the time in ms after which the campaign is no longer shown.
 */
public class CampaignItem implements Parcelable {

    private String campaignId, appName, title, subTitle, appDescription, pkgName, pkgVersion, logoURL, downloadURL, contentURL, promotionPic, screenPic, impressionUrl, expandParameter, appAlias, placementName, placementId, promotionId, buttonWord, media;
    private int campaignType, realCampaignType, order, promotion, promotionPriority, promotionTime, isOld, click, show;
    private long clickTime, expiredAt;
    /**
     * enabled starts true, so an item is enabled until it is turned off.
     */
    private boolean display, enabled = true, install;

    /**
     * Every string starts null here, unlike the JSON constructor, which gives "" for a missing
     * key.
     */
    public CampaignItem() {
    }

    /**
     * Reads a product of a server answer. effectiveTime is the campaign's lifetime in minutes
     * from now; without it the campaign does not expire.
     */
    public CampaignItem(JSONObject json) {
        // optString gives "" and optInt gives 0 for a missing key. realCampaignType, isOld, click,
        // show, clickTime, display and install are not read and keep their defaults.
        campaignId = json.optString(Value.CAMPAIGN_ID);
        campaignType = json.optInt(Value.CAMPAIGN_TYPE);
        appName = json.optString(Value.CAMPAIGN_NAME);
        title = json.optString(Value.CAMPAIGN_TITLE);
        subTitle = json.optString(Value.CAMPAIGN_SUBTITLE);
        appDescription = json.optString(Value.CAMPAIGN_DESCRIPTION);
        pkgName = json.optString(Value.PACKAGE_NAME);
        pkgVersion = json.optString(Value.PACKAGE_VERSION);
        logoURL = json.optString(Value.LOGO_URL);
        downloadURL = json.optString(Value.DOWNLOAD_URL);
        contentURL = json.optString(Value.CONTENT_URL);
        order = json.optInt(Value.CAMPAIGN_ORDER);
        promotion = json.optInt(Value.PROMOTION);
        promotionPic = json.optString(Value.PROMOTION_PIC);
        promotionPriority = json.optInt(Value.PROMOTION_PRIORITY);
        promotionId = json.optString(Value.PROMOTION_ID);
        // A missing promotionTime means unlimited shows (-1) rather than 0.
        promotionTime = json.optInt(Value.PROMOTION_TIME, -1);
        impressionUrl = json.optString(Value.IMPRESSION_URL);
        expandParameter = json.optString(Value.EXPAND_PARAMETER);
        appAlias = json.optString(Value.APP_ALIAS);
        placementName = json.optString(Value.PLACEMENT_NAME);
        placementId = json.optString(Value.PLACEMENT_ID);
        buttonWord = json.optString(Value.BUTTON_WORD);
        screenPic = json.optString(Value.SCREEN_PIC);
        // Only the exact text "DISABLE" disables the campaign; any other status, or none, leaves
        // it enabled.
        enabled = !"DISABLE".equals(json.optString(Value.CAMPAIGN_STATUS));
        Object mediaJson = json.opt(Value.MEDIA);
        // An object or array is kept as its JSON text; an absent key gives null.
        media = mediaJson == null ? null : mediaJson.toString();
        // Example: effectiveTime 30 gives now + 30 * 60 * 1000 = now + 1,800,000 ms. Without the
        // key, expiredAt is Long.MAX_VALUE and the campaign never expires.
        expiredAt = json.has(Value.EFFECTIVE_TIME)
                ? System.currentTimeMillis() + json.optLong(Value.EFFECTIVE_TIME) * 60 * 1000 : Long.MAX_VALUE;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getAppDescription() {
        return appDescription;
    }

    public void setAppDescription(String appDescription) {
        this.appDescription = appDescription;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getPkgVersion() {
        return pkgVersion;
    }

    public void setPkgVersion(String pkgVersion) {
        this.pkgVersion = pkgVersion;
    }

    public String getLogoURL() {
        return logoURL;
    }

    public void setLogoURL(String logoURL) {
        this.logoURL = logoURL;
    }

    public String getDownloadURL() {
        return downloadURL;
    }

    public void setDownloadURL(String downloadURL) {
        this.downloadURL = downloadURL;
    }

    public String getContentURL() {
        return contentURL;
    }

    public void setContentURL(String contentURL) {
        this.contentURL = contentURL;
    }

    public String getPromotionPic() {
        return promotionPic;
    }

    public void setPromotionPic(String promotionPic) {
        this.promotionPic = promotionPic;
    }

    public String getScreenPic() {
        return screenPic;
    }

    public void setScreenPic(String screenPic) {
        this.screenPic = screenPic;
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

    public String getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(String promotionId) {
        this.promotionId = promotionId;
    }

    public String getButtonWord() {
        return buttonWord;
    }

    public void setButtonWord(String buttonWord) {
        this.buttonWord = buttonWord;
    }

    public String getMedia() {
        return media;
    }

    public void setMedia(String media) {
        this.media = media;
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

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getPromotion() {
        return promotion;
    }

    public void setPromotion(int promotion) {
        this.promotion = promotion;
    }

    public int getPromotionPriority() {
        return promotionPriority;
    }

    public void setPromotionPriority(int promotionPriority) {
        this.promotionPriority = promotionPriority;
    }

    public int getPromotionTime() {
        return promotionTime;
    }

    public void setPromotionTime(int promotionTime) {
        this.promotionTime = promotionTime;
    }

    public int getIsOld() {
        return isOld;
    }

    public void setIsOld(int isOld) {
        this.isOld = isOld;
    }

    public long getClickTime() {
        return clickTime;
    }

    public void setClickTime(long clickTime) {
        this.clickTime = clickTime;
    }

    /**
     * Long.MAX_VALUE means the campaign never expires.
     */
    public long getExpiredAt() {
        return expiredAt;
    }

    public void setExpiredAt(long expiredAt) {
        this.expiredAt = expiredAt;
    }

    /**
     * Returns the int field click, despite the "is" prefix.
     */
    public int isClick() {
        return click;
    }

    public void setClick(int click) {
        this.click = click;
    }

    /**
     * Returns the int field show, despite the "is" prefix.
     */
    public int isShow() {
        return show;
    }

    public void setShow(int show) {
        this.show = show;
    }

    public boolean isDisplay() {
        return display;
    }

    public void setDisplay(boolean display) {
        this.display = display;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isInstall() {
        return install;
    }

    public void setInstall(boolean install) {
        this.install = install;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding or moving a field
     * means changing both methods the same way.
     */
    protected CampaignItem(Parcel in) {
        campaignId = in.readString();
        appName = in.readString();
        title = in.readString();
        subTitle = in.readString();
        appDescription = in.readString();
        pkgName = in.readString();
        pkgVersion = in.readString();
        logoURL = in.readString();
        downloadURL = in.readString();
        contentURL = in.readString();
        promotionPic = in.readString();
        screenPic = in.readString();
        impressionUrl = in.readString();
        expandParameter = in.readString();
        appAlias = in.readString();
        placementName = in.readString();
        placementId = in.readString();
        promotionId = in.readString();
        buttonWord = in.readString();
        media = in.readString();
        campaignType = in.readInt();
        realCampaignType = in.readInt();
        order = in.readInt();
        promotion = in.readInt();
        promotionPriority = in.readInt();
        promotionTime = in.readInt();
        isOld = in.readInt();
        click = in.readInt();
        show = in.readInt();
        clickTime = in.readLong();
        expiredAt = in.readLong();
        // Booleans travel as ints, 1 for true.
        display = in.readInt() == 1;
        enabled = in.readInt() == 1;
        install = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(campaignId);
        out.writeString(appName);
        out.writeString(title);
        out.writeString(subTitle);
        out.writeString(appDescription);
        out.writeString(pkgName);
        out.writeString(pkgVersion);
        out.writeString(logoURL);
        out.writeString(downloadURL);
        out.writeString(contentURL);
        out.writeString(promotionPic);
        out.writeString(screenPic);
        out.writeString(impressionUrl);
        out.writeString(expandParameter);
        out.writeString(appAlias);
        out.writeString(placementName);
        out.writeString(placementId);
        out.writeString(promotionId);
        out.writeString(buttonWord);
        out.writeString(media);
        out.writeInt(campaignType);
        out.writeInt(realCampaignType);
        out.writeInt(order);
        out.writeInt(promotion);
        out.writeInt(promotionPriority);
        out.writeInt(promotionTime);
        out.writeInt(isOld);
        out.writeInt(click);
        out.writeInt(show);
        out.writeLong(clickTime);
        out.writeLong(expiredAt);
        out.writeInt(display ? 1 : 0);
        out.writeInt(enabled ? 1 : 0);
        out.writeInt(install ? 1 : 0);
    }

    @Override
    public int describeContents() {
        // 0, because the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Parcelable requires this; the system finds it by the name CREATOR when it rebuilds items.
     */
    public static final Parcelable.Creator<CampaignItem> CREATOR = new Parcelable.Creator<CampaignItem>() {
        @Override
        public CampaignItem createFromParcel(Parcel in) {
            return new CampaignItem(in);
        }

        @Override
        public CampaignItem[] newArray(int size) {
            // Array entries start as null.
            return new CampaignItem[size];
        }
    };
}
