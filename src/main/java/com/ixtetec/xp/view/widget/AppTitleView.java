package com.ixtetec.xp.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtetec.xp.view.ViewConstants;

/**
 * Builds the parts of a campaign title block: the block itself (id 1012), the app icon (id
 * 1001) and the name and subtitle column. The caller places them with RelativeLayout rules.
 */
public class AppTitleView {
    private Context context;

    public AppTitleView(Context context) {
        this.context = context;
    }

    public RelativeLayout createAppTitleRelativeLayout() {
        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setId(ViewConstants.ID_APP_TITLE_REL_LAYOUT);
        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        relativeLayout.setPadding(dp(12), dp(12), 0, dp(8));
        return relativeLayout;
    }

    public ImageView createAppIcon() {
        ImageView icon = new ImageView(context);
        icon.setId(ViewConstants.ID_TITLE_APP_ICON);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dp(40), dp(40));
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        icon.setLayoutParams(layoutParams);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return icon;
    }

    public LinearLayout createTitleLinearLayout() {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.setMargins(dp(10), 0, dp(10), 0);
        linearLayout.setLayoutParams(layoutParams);
        return linearLayout;
    }

    public TextView createAppNameTextView() {
        return createTextView(ViewConstants.COLOR_CAMPAIGN_APP_NAME, ViewConstants.SIZE_CAMPAIGN_APP_NAME);
    }

    public TextView createSubTitleTextView() {
        return createTextView(ViewConstants.COLOR_CAMPAIGN_SUB_TITLE, ViewConstants.SIZE_CAMPAIGN_APP_SUB_TITLE);
    }

    private TextView createTextView(int color, int sizeSp) {
        TextView textView = new TextView(context);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        textView.setTextColor(color);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        return textView;
    }

    private int dp(float dip) {
        return ViewConstants.dp(context, dip);
    }
}
