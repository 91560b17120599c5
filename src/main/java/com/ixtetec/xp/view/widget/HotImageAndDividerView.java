package com.ixtetec.xp.view.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixtetec.xp.view.ViewConstants;
import com.ixtetec.xp.view.util.ImagePrepareTask;

/**
 * One row of the campaign list: a divider line (id 1010), the row below it, and the "hot"
 * badge over the row's top left corner, hidden once the campaign is clicked.
 */
public class HotImageAndDividerView extends RelativeLayout {
    public View hotImage;

    public HotImageAndDividerView(Context context, ListCampaignViewItem item) {
        super(context);
        View divider = new View(context);
        divider.setId(ViewConstants.ID_VIEW_DIVIDER);
        divider.setBackgroundColor(ViewConstants.COLOR_CAMPAIGN_BACKGROUND);
        divider.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        addView(divider);

        LayoutParams itemParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        itemParams.addRule(BELOW, ViewConstants.ID_VIEW_DIVIDER);
        item.setLayoutParams(itemParams);
        addView(item);

        ImageView hot = new ImageView(context);
        hot.setImageDrawable(ImagePrepareTask.ICON_HOT);
        LayoutParams hotParams = new LayoutParams(ViewConstants.dp(context, 24), ViewConstants.dp(context, 24));
        hotParams.addRule(ALIGN_PARENT_TOP);
        hotParams.addRule(ALIGN_PARENT_LEFT);
        hot.setLayoutParams(hotParams);
        addView(hot);
        hotImage = hot;
    }
}
