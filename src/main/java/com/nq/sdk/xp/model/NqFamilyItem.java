/*
 * Holds the display and launch data of one nq family product: identifiers, package and activity
 * names, icons, texts and dialog strings. Values come in through the nine-argument constructor or
 * the setters and are read back through getters. Nothing is checked or derived except the campaign
 * type, which is fixed.
 */
package com.nq.sdk.xp.model;

import java.io.Serializable;

/**
 * Product of nq family
 *
 */
public class NqFamilyItem implements Serializable {


    private static final long serialVersionUID = 1L;

    // NQ family campaign type
    public static final int NQFAMILY_CAMPAIGN_TYPE = 4;

    /**
	 * The product number of the nq product
	 */
	private String product;

    // Button icon
    private String buttonIcon;

	// Campaign id
	private String campaignId;

    // App package name
    private String packageName;

    // Activity class name
    private String activityName;

    // App logo image URL
	private String appIcon;

    // App name
    private String appName;

    // App introducing
    private String appDescription;

    // App recommendation
    private String appTip;

	/**
	 * commonTitle, commonConfirm and productName are not set by the constructor and stay null
	 * until their setters are called.
	 */
	private String commonTitle;

	private String commonConfirm;

	/**
	 * Kept apart from appName and product; each has its own setter and getter.
	 */
	private String productName;

    /**
	 * Constructor
	 */
	public NqFamilyItem(String product, String campaignId, String buttonIcon,
						String packageName, String activityName, String appIcon,
						String appName, String appDescription, String appTip) {
        // Argument order differs from field order: campaignId comes second and buttonIcon third,
        // so callers must match it.
        this.product = product;
        this.campaignId = campaignId;
        this.buttonIcon = buttonIcon;
        this.packageName = packageName;
        this.activityName = activityName;
        this.appIcon = appIcon;
        this.appName = appName;
        this.appDescription = appDescription;
        this.appTip = appTip;
    }

	/**
	 * Leaves every field null, to be filled through the setters.
	 */
	public NqFamilyItem() {

	}

	public String getActivityName() {
		return activityName;
	}

	public String getAppDescription() {
		return appDescription;
	}

	public String getAppIcon() {
        return appIcon;
    }

    public String getAppName() {
		return appName;
	}

	public String getAppTip() {
		return appTip;
	}

	public String getButtonIcon() {
		return buttonIcon;
	}

	public String getCampaignId() {
		return campaignId;
	}

	/**
	 * Get nq family campaign type
	 *
	 * @return
	 */
	public int getCampaignType() {

		// Always returns NQFAMILY_CAMPAIGN_TYPE (4), and there is no setter, so every instance
		// reports the same type.
		return NQFAMILY_CAMPAIGN_TYPE;
	}

	public String getCommonConfirm() {
		return commonConfirm;
	}

	public String getCommonTitle() {
		return commonTitle;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getProduct() {
		return product;
	}

	public String getProductName() {
		return productName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public void setAppDescription(String appDescription) {
		this.appDescription = appDescription;
	}

	public void setAppIcon(String appIcon) {
		this.appIcon = appIcon;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setAppTip(String appTip) {
		this.appTip = appTip;
	}

	public void setButtonIcon(String buttonIcon) {
		this.buttonIcon = buttonIcon;
	}

	public void setCampaignId(String campaignId) {
		this.campaignId = campaignId;
	}

	public void setCommonConfirm(String commonConfirm) {
		this.commonConfirm = commonConfirm;
	}

	public void setCommonTitle(String commonTitle) {
		this.commonTitle = commonTitle;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

}
