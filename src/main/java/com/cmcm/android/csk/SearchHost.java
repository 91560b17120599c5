package com.cmcm.android.csk;

import android.content.Context;

/**
 * The host of the search result pages the widget's search box opens.
 */
public class SearchHost {

    public static String get(Context context) {
        return "search.yahoo.com";
    }
}
