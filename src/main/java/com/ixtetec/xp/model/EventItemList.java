package com.ixtetec.xp.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * List of event item
 *
 */
public class EventItemList extends ArrayList<EventItem> {

	/**
	 * Each EventItem is written out by its own getJsonObject.
	 */
	private static final long serialVersionUID = 1L;

	public static final String EVENT_DATA = "eventData";

	public static EventItemList newInstance(List<EventItem> items) {

		EventItemList eventItemList = new EventItemList();

		// A null items list throws a NullPointerException here.
		eventItemList.addAll(items);

		return eventItemList;
	}

	public JSONArray getJsonArray() throws JSONException {

		JSONArray arr = new JSONArray();

		for (EventItem e : this) {
			arr.put(e.getJsonObject());
		}

		return arr;
	}

}
