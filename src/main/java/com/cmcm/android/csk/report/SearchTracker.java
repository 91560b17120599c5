package com.cmcm.android.csk.report;

import android.content.Context;
import android.util.Log;

/**
 * Records when keywords are shown and clicked (in the log).
 */
public class SearchTracker {

    private static final String TAG = "SearchTracker";

    private static final SearchTracker INSTANCE = new SearchTracker();

    public static SearchTracker getInstance() {
        return INSTANCE;
    }

    /**
     * context is not read; every record goes to Log.i under TAG.
     */
    public void reportShow(Context context, String keyword, String source) {
        Log.i(TAG, "show keyword=" + keyword + " source=" + source);
    }

    public void reportClick(Context context, String keyword, String source, String text, int position) {
        Log.i(TAG, "click keyword=" + keyword + " source=" + source + " text=" + text + " position=" + position);
    }
}
