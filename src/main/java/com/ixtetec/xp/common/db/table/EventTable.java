/*
 * Column-name constants for event_table, used by EventDBAdapter as keys and where-clause columns.
 */
package com.ixtetec.xp.common.db.table;

public class EventTable {
	// Event table:
	public static final String TABLE_NAME = "event_table";
	public static final String CAMPAIGN_TYPE = "campaign_type";
	/**
	 * The row key column is named id, and updateEvent matches rows on it.
	 */
	public static final String EVENT_ID = "id";
	public static final String PRODUCT_NAME = "product_name";
	public static final String ACTION_TIME = "action_time";
	public static final String CAMPAIGN_ID = "campaign_id";
	/**
	 * The event type is stored under the column name _type.
	 */
	public static final String TYPE = "_type";
	public static final String STATUS = "status";
	public static final String APP_ID = "app_id";
	public static final String IMPRESSION_URL = "impression_url";
	public static final String EXPAND_PARAMETER = "expand_parameter";
	public static final String PLACE_ID = "place_id";

	private EventTable() {
	}
}
