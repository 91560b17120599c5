/* Stand-in for the xinmei/Kika ad SDK (com.xinmei.adsdk.utils): CloseButtonView, an "X" button. */
package com.xinmei.adsdk.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class CloseButtonView extends TextView {
    public CloseButtonView(Context context) {
        super(context);
        setText("X");
        setGravity(Gravity.CENTER);
    }
}
