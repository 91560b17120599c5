/*
 * Builds the optional-upgrade dialog from the base class's title, description and button row. It
 * strips the icons from the title and resets sizes, margins and texts. Unlike the forced variant,
 * the cancel text stays visible, so the row shows cancel and confirm side by side with equal
 * weight. Call generateView once before using the inherited listener setters, because the base
 * cancel and confirm views do not exist until then.
 */
package com.ixtetec.kr.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtetec.common.util.AssetsText;
import com.ixtetec.common.util.PackageUtils;

public class NewVersionDialogView extends PiracyAppDialogView {
    private ViewConstants mVc;

    public NewVersionDialogView(Context context) {
        super(context);
        mVc = ViewConstants.instance(getContext());
    }

    public void generateView() {
        RelativeLayout title = (RelativeLayout) getTitle();
        // drop the app icon and the exclamation mark, keep only the title text
        title.removeViewAt(0);
        // Also index 0, because removing the icon shifts the exclamation mark into its place.
        title.removeViewAt(0);

        TextView tvTitle = (TextView) title.getChildAt(0);
        tvTitle.setTextSize(20);
        tvTitle.setTypeface(null, Typeface.BOLD);
        tvTitle.setTextColor(0xFF242424);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvTitle
                .getLayoutParams();
        params.setMargins(0, 0, 0, 0);

        TextView description = (TextView) getDescription();
        LinearLayout.LayoutParams descriptionParams = (LinearLayout.LayoutParams) description
                .getLayoutParams();
        description.setTextSize(14);
        descriptionParams.setMargins(mVc.dp(24), mVc.dp(20), mVc.dp(24), 0);

        LinearLayout cancelAndConfirmButton = (LinearLayout) getCancelAndConfirmButton();
        cancelAndConfirmButton.setPadding(mVc.dp(24), mVc.dp(20), mVc.dp(24), mVc.dp(8));

        RelativeLayout linkGp = (RelativeLayout) cancelAndConfirmButton
                .getChildAt(1);

        // In linkGp, index 1 is the confirm text and index 0 is the store or download icon,
        // following the base builder's add order.
        linkGp.getChildAt(1).getLayoutParams().width = LayoutParams.WRAP_CONTENT;

        TextView tvCancel = (TextView) cancelAndConfirmButton.getChildAt(0);
        TextView linkName = (TextView) linkGp.getChildAt(1);
        ImageView linkIcon = (ImageView) linkGp.getChildAt(0);
        // Only the icon is hidden; INVISIBLE keeps its space, so the text does not shift left.
        if(! PackageUtils.isGpInstalled(getContext())){
            linkIcon.setVisibility(View.INVISIBLE);
        }
        linkName.setTypeface(null, Typeface.BOLD);
        tvCancel.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        linkGp.setGravity(Gravity.RIGHT);
        tvTitle.setText(AssetsText.getText(getContext(),"sdk_upgrade_title"));
        description.setText(AssetsText.getText(getContext(),"sdk_upgrade_desc"));
        tvCancel.setText(AssetsText.getText(getContext(),"sdk_upgrade_cancel"));
        linkName.setText(AssetsText.getText(getContext(),"sdk_upgrade_confirm"));



        addView(title);
        addView(description);
        addView(cancelAndConfirmButton);
    }
}
