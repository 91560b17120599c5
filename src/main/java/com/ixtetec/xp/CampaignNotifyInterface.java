package com.ixtetec.xp;

/**
 * DrameRix keeps the implementation passed to initSDK and returns it from getCampaignCallBack.
 */
public interface CampaignNotifyInterface {

	/**
	 * Notify the number of list campaigns.
	 */
	@SuppressWarnings("unused")
	public void notifyListCampaignNumber(int number);
}
