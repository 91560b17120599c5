package com.jallaren.antivirus.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The title and body text of a Facebook native ad (BaseFacebookNativeAdView inflates these in
 * place of the layout's TextViews).
 */
public class AdTextView extends TextView {

    /**
     * Only the XML constructor exists, so this view can only be inflated.
     */
    public AdTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
