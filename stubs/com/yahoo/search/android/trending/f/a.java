/*
 * Stand-in for the trending-search SDK (obfuscated names kept as the tree calls them): the
 * listener of a trending-keywords load.
 */
package com.yahoo.search.android.trending.f;

import android.widget.TextView;

import java.util.ArrayList;

public interface a {

    /** The keywords, one TextView each, whose text carries the keyword's URL as a URLSpan. */
    void a(ArrayList<TextView> trendingViews);

    /** The load failed. */
    void a(int errorCode, String message);
}
