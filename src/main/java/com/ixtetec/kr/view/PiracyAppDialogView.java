/*
 * A white, vertical LinearLayout that builds a warning dialog from three parts: a title row (app
 * icon, exclamation badge and text), a description, and a cancel/confirm row. Each builder creates
 * new views on every call. The subclasses rely on the child order the builders use, restyle the
 * views, and add them in their own generateView. getCancelAndConfirmButton also stores the cancel
 * text and confirm row in fields, so the listener setters reach only the views from its latest
 * call. Texts come from AssetsText by key, and images from BitmapUtils.
 */
package com.ixtetec.kr.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtetec.common.util.AssetsText;
import com.ixtetec.common.util.PackageUtils;
import com.ixtetec.kr.util.BitmapUtils;

public class PiracyAppDialogView extends LinearLayout {

    /**
     * Prefix for image names passed to BitmapUtils, giving for example dialogview/gp.png.
     */
    private static final String IMAGE_PATH = "dialogview/";
    private ViewConstants mVc;
    /**
     * tvCancel, rlConfirm and tvConfirm are set only by getCancelAndConfirmButton; they stay null
     * until it runs, and the listener setters check for that.
     */
    private TextView tvCancel;

    private RelativeLayout rlConfirm;
    private TextView tvConfirm;

    public void setOnCancelListener(View.OnClickListener listener) {
        if (tvCancel != null)
            tvCancel.setOnClickListener(listener);
    }

    public void setOnConfirmListener(View.OnClickListener listener) {
        if (rlConfirm != null)
            rlConfirm.setOnClickListener(listener);
    }

    public PiracyAppDialogView(Context context) {
        super(context);
        this.setOrientation(VERTICAL);
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        this.setOrientation(LinearLayout.VERTICAL);
        this.setBackgroundColor(0xFFFFFFFF);
        mVc = ViewConstants.instance(getContext());
    }

    /**
     * Default assembly: the three parts in top-to-bottom order, each showing the piracy texts.
     */
    public void generatePiracyDialogView() {
        addView(getTitle());
        addView(getDescription());
        addView(getCancelAndConfirmButton());
    }

    public View getTitle() {
        RelativeLayout rl = new RelativeLayout(getContext());
        LinearLayout.LayoutParams lineParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lineParams.setMargins(mVc.dp(24), mVc.dp(24), mVc.dp(24), 0);
        rl.setLayoutParams(lineParams);

        ImageView ivIcon = new ImageView(getContext());
        RelativeLayout.LayoutParams ivIconParams = new RelativeLayout.LayoutParams(
                mVc.dp(36),
                mVc.dp(36));
        ivIcon.setLayoutParams(ivIconParams);
        // The fixed id from ViewConstants is what the badge and title rules below refer to.
        ivIcon.setId(ViewConstants.ID_DIALOG_APP_ICON);
        ivIcon.setImageDrawable(PackageUtils.getAppIcon(getContext(),
                this.getContext().getPackageName()));

        ImageView ivExclamationMark = new ImageView(getContext());
        RelativeLayout.LayoutParams exclamationMarkParams = new RelativeLayout.LayoutParams(
                mVc.dp(17),
                mVc.dp(17));

        // Aligning the bottom and right edges to the icon puts the 17dp badge over the lower-right
        // corner of the 36dp icon.
        exclamationMarkParams.addRule(RelativeLayout.ALIGN_BOTTOM,
                ViewConstants.ID_DIALOG_APP_ICON);
        exclamationMarkParams.addRule(RelativeLayout.ALIGN_RIGHT,
                ViewConstants.ID_DIALOG_APP_ICON);

        ivExclamationMark.setLayoutParams(exclamationMarkParams);

        ivExclamationMark.setImageDrawable(BitmapUtils
                .getBitmapdDrawable(IMAGE_PATH + "exclamation.png"));

        TextView tvTitle = new TextView(getContext());

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(mVc.dp(5), 0, 0, 0);
        // The title starts 5dp right of the icon, stretches to the parent's right edge and is
        // centred vertically in the row.
        params.addRule(RelativeLayout.RIGHT_OF, ViewConstants.ID_DIALOG_APP_ICON);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);

        tvTitle.setLayoutParams(params);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                ViewConstants.SIZE_DIALOG_TEXT);
        tvTitle.setTextColor(ViewConstants.COLOR_DIALOG_TITLE);
        tvTitle.setText(AssetsText.getText(getContext(),
                "sdk_piracy_title"));

        // This add order gives the icon, badge and title child indexes 0, 1 and 2; the subclasses
        // rely on it when they remove the first two.
        rl.addView(ivIcon);
        rl.addView(ivExclamationMark);
        rl.addView(tvTitle);

        return rl;
    }

    public View getDescription() {
        TextView tvDescription = new TextView(getContext());
        LinearLayout.LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        params.setMargins(mVc.dp(24), mVc.dp(8),
                mVc.dp(24), 0);
        tvDescription.setLayoutParams(params);
        tvDescription.setTextColor(ViewConstants.COLOR_DIALOG_DESCRIPTION);
        tvDescription
                .setTextSize(TypedValue.COMPLEX_UNIT_SP, ViewConstants.SIZE_DIALOG_TEXT);
        tvDescription.setText(AssetsText.getText(getContext(), "sdk_piracy_description"));
        return tvDescription;
    }

    public View getCancelAndConfirmButton() {
        LinearLayout ll = new LinearLayout(getContext());
        LayoutParams llParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        ll.setLayoutParams(llParams);
        ll.setPadding(mVc.dp(16),
                mVc.dp(8), mVc.dp(16),
                mVc.dp(8));
        ll.setOrientation(LinearLayout.HORIZONTAL);

        // Replaces any cancel view from an earlier call, so setOnCancelListener reaches only the
        // newest row.
        tvCancel = new TextView(getContext());
        // Zero width with weight 1 on both cancel and confirm splits the row's width evenly
        // between them.
        LayoutParams tvCancelParams = new LayoutParams(0,
                LayoutParams.WRAP_CONTENT);
        tvCancelParams.weight = 1;
        tvCancelParams.gravity = Gravity.CENTER_VERTICAL;
        tvCancel.setLayoutParams(tvCancelParams);
        // Plain setTextSize reads the value as sp, which matches the explicit sp size of the title
        // and description.
        tvCancel.setTextSize(ViewConstants.SIZE_DIALOG_TEXT);
        tvCancel.setTextColor(ViewConstants.COLOR_DIALOG_CANCEL);
        tvCancel.setGravity(Gravity.CENTER);
        tvCancel.setText(AssetsText.getText(getContext(),
                "sdk_piracy_cancel"));
        tvCancel.setMinHeight(mVc.dp(48));

        // Confirm
        rlConfirm = new RelativeLayout(getContext());
        LayoutParams rlConfirmParams = new LayoutParams(0,
                LayoutParams.WRAP_CONTENT);
        rlConfirmParams.weight = 1;
        rlConfirm.setLayoutParams(rlConfirmParams);

        ImageView ivConfirmImg = new ImageView(getContext());
        RelativeLayout.LayoutParams ivConfirmParams = new RelativeLayout.LayoutParams(
                mVc.dp(16),
                mVc.dp(16));
        ivConfirmParams.addRule(RelativeLayout.CENTER_VERTICAL);
        ivConfirmImg.setLayoutParams(ivConfirmParams);
        // Chosen once at build time: gp.png when PackageUtils.isGpInstalled returns true,
        // download.png otherwise.
        if (PackageUtils.isGpInstalled(getContext())) {
            ivConfirmImg.setImageDrawable(BitmapUtils
                    .getBitmapdDrawable(IMAGE_PATH + "gp.png"));
        } else {
            ivConfirmImg.setImageDrawable(BitmapUtils
                    .getBitmapdDrawable(IMAGE_PATH + "download.png"));
        }
        ivConfirmImg.setId(ViewConstants.ID_DIALOG_GP_ICON);

        tvConfirm = new TextView(getContext());
        RelativeLayout.LayoutParams tvConfirmParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // The text is placed right of the icon by its id, with a 5dp gap.
        tvConfirmParams.addRule(RelativeLayout.RIGHT_OF,
                ViewConstants.ID_DIALOG_GP_ICON);
        tvConfirmParams.addRule(RelativeLayout.CENTER_VERTICAL);
        tvConfirmParams.setMargins(mVc.dp(5), 0, 0, 0);
        tvConfirm.setLayoutParams(tvConfirmParams);
        tvConfirm.setTextSize(ViewConstants.SIZE_DIALOG_TEXT);
        tvConfirm.setTextColor(ViewConstants.COLOR_DIALOG_CONFIRM);

        tvConfirm.setGravity(Gravity.CENTER_VERTICAL);
        tvConfirm.setCompoundDrawables(BitmapUtils
                .getBitmapdDrawable(IMAGE_PATH + "gp.png"), null, null, null);
        tvConfirm.setText(AssetsText.getText(getContext(),
                "sdk_piracy_confirm"));
        tvConfirm.setMinHeight(mVc.dp(48));

        // Icon then text gives indexes 0 and 1 inside the confirm row; the subclasses read both
        // back by index.
        rlConfirm.addView(ivConfirmImg);
        rlConfirm.addView(tvConfirm);

        // cancelAndConfirmButton
        ll.addView(tvCancel);
        ll.addView(rlConfirm);

        return ll;
    }
}
