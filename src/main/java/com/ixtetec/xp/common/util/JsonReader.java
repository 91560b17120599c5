/*
 * Reads a JSON asset once at construction and answers dot-separated path lookups, returning an
 * empty object or empty string instead of throwing. A missing or unparsable asset leaves an empty
 * root.
 */
package com.ixtetec.xp.common.util;

import org.json.JSONObject;

public class JsonReader {
	private JSONObject jsonObject;
	public JsonReader(String path) {
		try {
			String jsonString = ResourceUtils.convertStreamToString(Utils.getAssetStream(path));
			jsonObject = new JSONObject(jsonString);
		} catch (Exception e) {
			jsonObject = new JSONObject();
		}
	}
	public JSONObject get(String path) {
		try {
			return (JSONObject)get(jsonObject, path);
		} catch (Exception e) {
			return new JSONObject();
		} 
	}
	public String string(String path) {
		try {
			// A failed lookup comes back as an empty JSONObject, so this cast fails and the caller
			// gets "".
			return (String)get(jsonObject, path);
		} catch (Exception e) {
			return "";
		}
	}
	public Object get(JSONObject jo, String path) {
		try {
			// "ad.title" reads key "ad" as an object, then looks up "title" in it; any missing key
			// or non-object step yields an empty JSONObject.
			int index = path.indexOf('.');
			if (index == -1) {
				return jo.get(path);
			} else {
				JSONObject child = (JSONObject)(jo.get(path.substring(0, index)));
				return get(child, path.substring(index + 1));
			}
		} catch (Exception e) {
			return new JSONObject();
		}	
	}
}
