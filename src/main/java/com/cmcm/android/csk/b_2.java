package com.cmcm.android.csk;

import android.content.Context;

/**
 * The host of the search result pages the widget's search box opens.
 */
public class b_2 {

    /**
     * Always the same host; context is not read.
     */
    public static String a(Context context) {
        return "search.yahoo.com";
    }
}
