package com.jallaren.antivirus.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The app's WebView for pages it shows inside its own screens.
 */
public class CommonWebView extends WebView {

    /**
     * Only the XML constructor exists; WebView's default settings are left unchanged.
     */
    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
