package com.jallaren.antivirus.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Single-line text cut in the middle, so both the start and the end of a long path stay visible.
 */
public class MiddleEllipsizeTextView extends TextView {

    public MiddleEllipsizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Middle ellipsizing only takes effect on a single line, so that is set first.
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MIDDLE);
    }
}
