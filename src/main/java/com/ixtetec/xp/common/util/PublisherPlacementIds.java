/*
 * Maps the app id reported by Utils.getAppId to a placement id and caches the first non-empty
 * result in a static field.
 */
package com.ixtetec.xp.common.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class PublisherPlacementIds {

	private static final Map<String, String> ids;

	static {
		ids = new HashMap<String, String>(7);
		ids.put("YOUR_APP_ID_1",	"YOUR_PLACEMENT_ID_1");
		ids.put("YOUR_APP_ID_2", "YOUR_PLACEMENT_ID_2");
		ids.put("YOUR_APP_ID_3", "YOUR_PLACEMENT_ID_3");
		ids.put("YOUR_APP_ID_4", "YOUR_PLACEMENT_ID_4");
		ids.put("YOUR_APP_ID_5", "YOUR_PLACEMENT_ID_5");
		ids.put("YOUR_APP_ID_6", "YOUR_PLACEMENT_ID_6");
		ids.put("YOUR_APP_ID_7", "YOUR_PLACEMENT_ID_7");
	}

	private static String placementId;

	public static synchronized String getPlacementId(Context c) {

		// An unknown app id leaves the cache null, so the lookup is repeated on the next call;
		// once set, later Context arguments are ignored.
		if (TextUtils.isEmpty(placementId)) {
			String appId = Utils.getAppId(c);
			placementId = ids.get(appId);
		}

		return placementId;

	}

}
