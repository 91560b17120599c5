package com.ixtetec.xp;

import com.ixtetec.xp.model.CampaignList;

/**
 * Answer of DrameRix.getCustomCampaignList: the custom campaigns, from the server or the
 * database, or a failed request.
 */
public interface CustomCampaignTaskCallback {

	void onSuccess(CampaignList campaignList);

	/**
	 * Carries no reason, so callers cannot tell why the request failed.
	 */
	void onFailure();
}
