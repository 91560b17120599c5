/*
 * Serializable holder for app name, campaign, package and placement identifiers. It is filled
 * through its four-argument constructor or directly through its public fields.
 */
package com.ixtetec.xp.model;

import java.io.Serializable;

public class Event implements Serializable {

	public String appName;
	public String campaignId;
	public String packageName;
	public String placeId;

	public Event() {
		super();
	}

	// 初始化
	public Event(String appName,String campaignId, String packageName, String placeId) {
		super();
		this.appName = appName;
		this.campaignId = campaignId;
		this.packageName = packageName;
		this.placeId = placeId;
	}

}
