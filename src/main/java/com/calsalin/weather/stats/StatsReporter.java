package com.calsalin.weather.stats;

import android.content.Context;

import com.calsalin.weather.base.LogHelper;

/**
 * Usage statistics of the weather pages, written to the log.
 */
public class StatsReporter {

    private static final String TAG = "StatsReporter";

    public enum Page {
        LANDING_PAGE
    }

    public static void reportShow(Context context, Page page) {
        // Uses the enum name, e.g. "LANDING_PAGE show"; context is not read.
        LogHelper.debug(TAG, page + " show");
    }

    public static void reportClick(Context context, Page page) {
        LogHelper.debug(TAG, page + " click");
    }

    public static void reportError(Context context, Page page, String error) {
        LogHelper.debug(TAG, page + " error: " + error);
    }

    /** sourceType: 1 stored data, 2 network. */
    public static void reportDataSource(Context context, Page page, int sourceType) {
        // Logged as the raw number, e.g. "LANDING_PAGE data source 2".
        LogHelper.debug(TAG, page + " data source " + sourceType);
    }
}
