/* Stand-in for the DU ad SDK (com.duapps.ad): the AdChoices mark shown beside a native ad. */
package com.duapps.ad;

import android.content.Context;
import android.widget.TextView;

public class DuAdChoicesView extends TextView {

    public DuAdChoicesView(Context context, DuNativeAd ad, boolean expandable) {
        super(context);
        setText("AdChoices");
    }
}
