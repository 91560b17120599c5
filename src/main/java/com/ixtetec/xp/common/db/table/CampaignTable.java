/*
 * Holds the column-name constants for the campaign table, for building SQL selections and
 * ContentValues keys. Each value is the exact column name as written, so changing a string changes
 * which column the code refers to.
 */
package com.ixtetec.xp.common.db.table;

public class CampaignTable {
	public static final String TABLE_NAME = "campaign_table";
	public static final String ID = "id";
	public static final String CAMPAIGN_ID = "campaign_id";
	public static final String CAMPAIGN_TYPE = "campaign_type";
	public static final String APP_NAME = "app_name";
	public static final String TITLE = "title";
	public static final String PROMOTION_ID = "promotion_id";
	public static final String SUB_TILE = "subtitle";
	public static final String APP_DESCRIPTION = "app_description";
	public static final String BUTTON_WORD = "button_word";
	public static final String PACKAGE_VERSION = "package_version";
	public static final String PACKAGE_NAME = "package_name";
	public static final String LOGO_URL = "logo_url";
	public static final String EXPIRED_AT = "expired_at";
	public static final String IMPRESSION_URL = "impression_url";
	public static final String CONTENT_URL = "content_url";
	public static final String STATUS = "status";
	public static final String CLICK_TIME = "click_time";
	public static final String PROMOTION_TIME = "promotion_time";
	public static final String MEDIA = "media";
	public static final String EXPAND_PARAMETER = "expand_parameter";
	public static final String APP_ALIAS = "app_alias";
	public static final String DISPLAY_ORDER = "display_order";
	public static final String PROMOTION = "promotion";
	/**
	 * PROMOTION_PRIORITY, PROMOTION_PIC and DOWNLOAD_URL use camel-case names, unlike the other
	 * columns. Queries must use the constants rather than retyped snake-case names.
	 */
	public static final String PROMOTION_PRIORITY = "promotionPriority";
	public static final String PROMOTION_PIC = "promotionPic";
	public static final String DOWNLOAD_URL = "downloadUrl";
	public static final String SCREEN_PIC = "screen_pic";
	public static final String IS_SHOW = "is_show";
	public static final String IS_CLICK = "is_click";
	public static final String IS_OLD = "is_old";
	public static final String PLACEMENT_NAME = "placement_name";
	public static final String PLACEMENT_ID = "placement_id";
	public static final String REAL_CAMPAIGN_TYPE = "real_campaign_type";

	/**
	 * The private constructor keeps this holder of constants from being instantiated.
	 */
	private CampaignTable() {
	}
}
