/*
 * Shows one detection result as an icon, title and description, inflating a vertical or horizontal
 * layout chosen by a style code. bindResult finds the row index of a requested title resource and
 * fills all three views from the parallel arrays at that index, so the views must already be
 * found, which only the two-argument constructor does.
 */
package com.jallaren.antivirus.module.detect;

import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telromex.antivirus.R;

public class DetectResultView extends LinearLayout {
    /**
     * The four arrays are parallel: index 0 is success, 1 the WiFi row and 2 the network row, so
     * each must keep that order and length.
     */
    private static final int resultIcons[] = {R.drawable.icon_result_success,
            R.drawable.icon_wifi_unencrypted, R.drawable.icon_network_disconnection};
    private static final int resultTitlesEncrypted[] = {R.string.detect_success,
            R.string.wifi_encrypted, R.string.network_connection};
    private static final int resultTitles[] = {R.string.detect_success,
            R.string.wifi_unencrypted, R.string.network_unavailable};
    private static final int resultDescriptions[] = {R.string.detect_success_description,
            R.string.wifi_unencrypted_description, R.string.network_unavailable_description};

    private ImageView iconView;
    private TextView titleView;
    private TextView descriptionView;

    public DetectResultView(Context context) {
        super(context);
    }

    public DetectResultView(Context context, int style) {
        this(context);
        if (style == 0) {
            inflate(context, R.layout.detetct_result_item_vertical, this);
        } else {
            inflate(context, R.layout.detetct_result_item_horizontal, this);
        }

        iconView = (ImageView) findViewById(R.id.result_icon);
        titleView = (TextView) findViewById(R.id.result_title);
        descriptionView = (TextView) findViewById(R.id.result_description);

        // Style 2 also uses the horizontal layout, then lets the description block size to its
        // content and enlarges the title to 20sp.
        if (style == 2) {
            LinearLayout descLayout = (LinearLayout) findViewById(R.id.result_desc_layout);
            ViewGroup.LayoutParams lp = descLayout.getLayoutParams();
            lp.width = LayoutParams.WRAP_CONTENT;
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        }
    }

    /**
     * The title must be an entry of resultTitlesEncrypted, and the display uses the other arrays
     * at the same index: passing wifi_encrypted gives index 1, which shows the unencrypted icon,
     * title and description and returns 1.
     */
    public int bindResult(int title) {
        int index = -1;
        for (int i = 0; i < resultTitlesEncrypted.length; ++i) {
            if (resultTitlesEncrypted[i] == title) {
                index = i;
                break;
            }
        }
        iconView.setImageResource(resultIcons[index]);
        titleView.setText(resultTitles[index]);
        descriptionView.setText(resultDescriptions[index]);
        return index;
    }
}
