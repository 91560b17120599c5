/*
 * Stand-in for the swipe SDK's CurveGridView (com.elvodex.ui): the grid of app shortcuts on the
 * swipe panel, here a plain GridView. The project's FavoriteCurveGridView and
 * RecentCurveGridView extend it.
 */
package com.elvodex.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class CurveGridView extends GridView {

    public CurveGridView(Context context) {
        super(context);
    }

    public CurveGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Clears the grid's touch state; the panel calls it when it closes. */
    protected void resetState() {
    }
}
