/*
 * Builds the forced-upgrade dialog. If a DialogViewAttribute layout was given, it fills that
 * layout; if none was given, or filling it throws, it restyles the parts built by
 * PiracyAppDialogView. Callers call generateView once and then attach listeners. Those listeners
 * go to the custom views when present, and otherwise to the base class's confirm row and cancel
 * text, which exist only after generateView has built them.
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

public class ForceVersionDialogView extends PiracyAppDialogView {
    private ViewConstants mVc;
    /**
     * Null when the one-argument constructor is used, so generateView then always uses
     * defaultView.
     */
    private DialogViewAttribute dialogViewAttribute;

    public ForceVersionDialogView(Context context) {
        super(context);
        mVc = ViewConstants.instance(getContext());
    }

    public ForceVersionDialogView(Context context,DialogViewAttribute dialogViewAttribute){
        super(context);
        mVc = ViewConstants.instance(getContext());
        this.dialogViewAttribute = dialogViewAttribute;
    }

    public void defaultView() {
        RelativeLayout title = (RelativeLayout) getTitle();
        // drop the app icon and the exclamation mark, keep only the title text
        title.removeViewAt(0);
        // Index 0 again, because the first removal shifts the exclamation mark into place; after
        // this the title text is child 0.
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

        // Child 1 is the confirm text; wrapping it stops it filling the rest of linkGp.
        linkGp.getChildAt(1).getLayoutParams().width = LayoutParams.WRAP_CONTENT;

        TextView tvCancel = (TextView) cancelAndConfirmButton.getChildAt(0);
        TextView linkName = (TextView) linkGp.getChildAt(1);
        ImageView linkIcon = (ImageView) linkGp.getChildAt(0);
        // INVISIBLE rather than GONE keeps the 16dp icon slot, so the confirm text does not move.
        if(! PackageUtils.isGpInstalled(getContext())){
            linkIcon.setVisibility(View.INVISIBLE);
        }
        linkName.setTypeface(null, Typeface.BOLD);
        tvCancel.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        linkGp.setGravity(Gravity.RIGHT);
        tvTitle.setText(AssetsText.getText(getContext(),"sdk_force_upgrade_title"));
        description.setText(AssetsText.getText(getContext(),"sdk_force_upgrade_desc"));
        tvCancel.setText(AssetsText.getText(getContext(),"sdk_force_upgrade_confirm"));
        linkName.setText(AssetsText.getText(getContext(),"sdk_force_upgrade_confirm"));
        // GONE takes no room, so the weighted confirm row fills the whole width; only a confirm
        // action remains visible.
        tvCancel.setVisibility(View.GONE);
        addView(title);
        addView(description);
        addView(cancelAndConfirmButton);
    }

    @Override
    public void setOnConfirmListener(OnClickListener listener) {
        // Uses the custom confirm view when one was supplied; otherwise uses the base confirm row,
        // where the listener is dropped if generateView has not run yet.
        if (dialogViewAttribute != null && dialogViewAttribute.confirm != null)
            dialogViewAttribute.confirm.setOnClickListener(listener);
        else
            super.setOnConfirmListener(listener);
    }

    public void setOnExitListener(OnClickListener listener) {
        // Goes to the custom exit view, or else to the base cancel text, which defaultView leaves
        // GONE.
        if (dialogViewAttribute != null && dialogViewAttribute.exit != null)
            dialogViewAttribute.exit.setOnClickListener(listener);
        else
            super.setOnCancelListener(listener);
    }

    public void generateView() {
        // Any exception while filling the custom views is swallowed, such as a null titleText or a
        // root that already has a parent; changes made before it stay applied, and the built-in
        // layout is built instead.
        try {
            if (dialogViewAttribute != null) {
                if (!PackageUtils.isGpInstalled(getContext())
                        && dialogViewAttribute.gpIcon != null)
                    dialogViewAttribute.gpIcon.setVisibility(View.INVISIBLE);
                dialogViewAttribute.confirm.setTypeface(null, Typeface.BOLD);
                dialogViewAttribute.titleText.setText(AssetsText.getText(getContext(),"sdk_force_upgrade_title"));
                dialogViewAttribute.descText.setText(AssetsText.getText(getContext(),"sdk_force_upgrade_desc"));
                dialogViewAttribute.confirm.setText(AssetsText.getText(getContext(),"sdk_force_upgrade_confirm"));
                addView(dialogViewAttribute.root);
                return;
            }
        } catch (Exception ex) {
        }
        // no custom layout, or it failed: fall back to the built-in one
        defaultView();

    }
}
