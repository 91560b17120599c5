/*
 * Wraps event items in a list and turns them into a JSON array, one object per item.
 */
package com.ixtetec.xp.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * List of event item
 *
 */
public class EventItemList extends ArrayList<EventItem> {

	/**
	 * Only EventItem entries are written out, field by field.
	 */
	private static final long serialVersionUID = 1L;

	public static final String EVENT_DATA = "eventData";

	public static EventItemList newInstance(List<EventItem> items) {

		EventItemList eventItemList = new EventItemList();

		// ArrayList.addAll throws NullPointerException on a null collection, so items must not be
		// null.
		eventItemList.addAll(items);

		return eventItemList;
	}

	public JSONArray getJsonArray() throws JSONException {

		JSONArray arr = new JSONArray();

		for (int i = 0; i < size(); i++) {
			// The instanceof test is false only for null entries, so nulls are left out of the
			// array.
			if (get(i) instanceof EventItem) {
				EventItem e = get(i);
				JSONObject eventItemObject = new JSONObject();
				eventItemObject.put("campaignId", e.campaignId);
				eventItemObject.put("campaignType", e.campaignType);
				// Event type and action time are written as strings, so 5 becomes "5", while
				// campaignType keeps its own type.
				eventItemObject.put("type", "" + e.eventType);
				eventItemObject.put("actionTime", "" + e.actionTime);
				eventItemObject.put("productName", e.productName);
				eventItemObject.put("actionAppId", e.appId);
				arr.put(eventItemObject);
			}
		}

		return arr;
	}

}
