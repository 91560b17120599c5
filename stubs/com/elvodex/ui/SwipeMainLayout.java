/*
 * Stand-in for the swipe SDK's SwipeMainLayout (com.elvodex.ui): the frame of the swipe window.
 */
package com.elvodex.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SwipeMainLayout extends FrameLayout {
    public SwipeMainLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
