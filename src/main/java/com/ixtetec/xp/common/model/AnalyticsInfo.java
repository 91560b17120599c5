/*
 * Carries one analytics event as a category, an action, a label and an optional numeric value, and
 * holds the fixed strings used for those parts: two categories for clicks and impressions, and
 * click, show and install actions for each ad kind. EventRecorderImpl builds show events with a
 * count as the value, and click events with the app name as the label, then hands them to the GA
 * dispatcher. Two static helpers format a native-ad label and map a campaign type to its install
 * action.
 */
package com.ixtetec.xp.common.model;

public class AnalyticsInfo {

    // category 都使用 "Ad Clicks" or "Ad Impressions"
    private String category;
    // action
    private String action;
    // label: "app alias", or "app alias"
    private String label;
    /**
     * A boxed Long so it can be null: click events leave it null, while batched show events carry
     * the number of ads shown.
     */
    private Long value;

    // =============== categories
    public static final String AD_CLICKS = "Ad Clicks";
    public static final String AD_SHOW = "Ad Impressions";

    // =============== action
    // 点击
    public static final String FEATURE_CLICK = "Feature App Ad Click";
    public static final String REWARD_CLICK = "Rewards Wall Ad Click";
    public static final String CUSTOM_CLICK = "Customized Ad Clicks";
    public static final String NATIVE_CLICK = "Implanted Ad Clicks";

    // 展示
    public static final String FEATURE_SHOW = "Feature App Ad Show";
    public static final String REWARD_SHOW = "Rewards Wall Ad Show";
    public static final String CUSTOM_SHOW = "Customized Ad Show";
    public static final String NATIVE_SHOW = "Implanted Ad Show";

    // 安装回调
    public static final String AD_INSTALL = "Ad install";
    public static final String FEATURE_INSTALL = "Feature App Ad install";
    public static final String REWARD_INSTALL = "Rewards Wall Ad install";
    public static final String CUSTOM_INSTALL = "Customized Ad install";
    public static final String NATIVE_INSTALL = "Implanted Ad install";

    public AnalyticsInfo(String category, String action, String label,
            Long value) {
        this.category = category;
        this.action = action;
        this.label = label;
        this.value = value;
    }

    public AnalyticsInfo() {
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Long getValue() {
        return value;
    }

    public void setValue(Long value) {
        this.value = value;
    }

    /**
     * Joins the two parts with " | ", so "Chess" and "Home" give "Chess | Home"; a null part
     * becomes the text "null" through string concatenation.
     */
    public static String getNativeLabel(String appName, String placementName) {
        return appName + " | " + placementName;
    }

    // 5: native, 2: rewards list, 3: custom list
    public static String getInstallActionByCampaignType(int campignType) {
        switch (campignType) {
            case 5:
                return AnalyticsInfo.NATIVE_INSTALL;
            case 2:
                return AnalyticsInfo.REWARD_INSTALL;
            case 3:
                return AnalyticsInfo.CUSTOM_INSTALL;
            default:
                return AnalyticsInfo.FEATURE_INSTALL;
        }
    }
}
