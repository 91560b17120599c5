package com.nq.sdk.xp.model;

import java.io.Serializable;

/**
 * Click record of a campaign
 *
 */
public class ClickInfo implements Serializable {

    /**
     * This class declares no serialVersionUID, so its serialized form depends on the class layout.
     */
    private String appName;

    private String packageName;

    private String campaignId;

    private String campaignType;

    /**
     * Click time
     */
    private long clickTime;

    /**
	 * Click information, used for caching Campaign last click
	 */
	public ClickInfo() {
	}

    /**
     * Click information, used for caching the last click time of Campaign
     *
     * @param mCampaign
     */
	public ClickInfo(Campaign mCampaign) {
		// A null campaign leaves every field null and clickTime 0.
		if (null != mCampaign) {
			this.appName = mCampaign.getAppName();
            this.packageName = mCampaign.getPackageName();
			this.campaignId = mCampaign.getCampaignId();
			// Converts the int campaign type to a string, for example 3 becomes "3".
			this.campaignType = mCampaign.getCampaignType() + "";
			this.clickTime = System.currentTimeMillis();
		}
	}

    /**
     * Click information of an nq family item, used for caching the last click
     * time of nq family
     *
     * @param item
     */
    public ClickInfo(NqFamilyItem item) {
        // A null item leaves every field unset and clickTime 0.
        if (null != item) {
            // The product name is used as the app name, not appName.
            this.appName = item.getProductName();
            this.packageName = item.getPackageName();
            this.campaignId = item.getCampaignId();
            // Always "4", because getCampaignType returns a constant.
            this.campaignType = String.valueOf(item.getCampaignType());
            this.clickTime = System.currentTimeMillis();
        }
    }

	public String getAppName() {
		return appName;
	}

    public String getCampaignId() {
		return campaignId;
	}

    public String getCampaignType() {
		return campaignType;
	}

    /**
     * Get click time
     *
     * @return
     */
    public long getClickTime() {
        return clickTime;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setAppName(String appName) {
		this.appName = appName;
	}

    public void setCampaignId(String campaignId) {
		this.campaignId = campaignId;
	}

    public void setCampaignType(String campaignType) {
		this.campaignType = campaignType;
	}

    public void setClickTime(long clickTime) {
        this.clickTime = clickTime;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

}
