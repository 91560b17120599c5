/*
 * Builds one list row for a campaign: a title block holding an icon, a name and subtitle column
 * and a download button column, with a description text below it. The constructor runs
 * initAttributes and then initView. initView takes its parts from the create methods and the title
 * view factory, and wires them together with RelativeLayout rules keyed on ViewConstants ids.
 * Those methods are protected, so a subclass can override them, but they run from this constructor
 * before any subclass field initialisers. The finished child views are kept in public fields for
 * callers to fill with data.
 */
package com.ixtetec.xp.view.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtetec.common.util.AssetsText;
import com.ixtetec.xp.view.ViewConstants;
import com.ixtetec.xp.view.util.ImagePrepareTask;

public class ListCampaignViewItem extends RelativeLayout {
    public TextView mAppDescription;
    public ImageView mAppIcon;
    public TextView mAppName;
    public RelativeLayout mAppTitleRelLayout;
    public RelativeLayout mBtnRelLayout;
    public Button mDownloadButton;
    public TextView mSubTitle;
    public LinearLayout mTitleLinearLayout;

    public ListCampaignViewItem(Context context) {
        super(context);
        initAttributes();
        initView();
    }

    protected void initView() {
        AppTitleView appTitleView = createAppTitleView();
        this.mAppTitleRelLayout = appTitleView.createAppTitleRelativeLayout();
        // The cast needs createAppTitleRelativeLayout to have set RelativeLayout.LayoutParams on
        // the block. With no params set, addRule below would throw a NullPointerException.
        LayoutParams rLayoutParams = (LayoutParams) this.mAppTitleRelLayout.getLayoutParams();
        // The title block goes below the view with id 1010. If no sibling carries that id,
        // RelativeLayout ignores the rule.
        rLayoutParams.addRule(RelativeLayout.BELOW, ViewConstants.ID_VIEW_DIVIDER);
        this.mAppTitleRelLayout.setLayoutParams(rLayoutParams);
        this.mAppIcon = appTitleView.createAppIcon();
        this.mBtnRelLayout = createDownloadButtonRel();
        this.mTitleLinearLayout = appTitleView.createTitleLinearLayout();
        // The same precondition applies to the title column: createTitleLinearLayout must give it
        // RelativeLayout.LayoutParams.
        LayoutParams linearLayoutParams = (LayoutParams) this.mTitleLinearLayout.getLayoutParams();
        // The titles sit right of id 1001 and left of id 1003, which is the button column. So the
        // name and subtitle take whatever width lies between them.
        linearLayoutParams.addRule(RelativeLayout.RIGHT_OF, ViewConstants.ID_TITLE_APP_ICON);
        linearLayoutParams.addRule(RelativeLayout.LEFT_OF, ViewConstants.ID_TITLE_DOWNLOAD_BTN_REL);
        this.mTitleLinearLayout.setLayoutParams(linearLayoutParams);
        this.mAppName = appTitleView.createAppNameTextView();
        this.mSubTitle = appTitleView.createSubTitleTextView();
        this.mTitleLinearLayout.addView(this.mAppName);
        this.mTitleLinearLayout.addView(this.mSubTitle);
        // RelativeLayout resolves its rules by sibling id, not by add order, so the title column
        // can be added after the button column it refers to.
        this.mAppTitleRelLayout.addView(this.mAppIcon);
        this.mAppTitleRelLayout.addView(this.mBtnRelLayout);
        this.mAppTitleRelLayout.addView(this.mTitleLinearLayout);
        this.mAppDescription = createAppDescriptionTextView();
        LayoutParams descriptionLayoutParams = (LayoutParams) this.mAppDescription.getLayoutParams();
        // The description goes below id 1012. That is not an id set in this class.
        descriptionLayoutParams.addRule(RelativeLayout.BELOW, ViewConstants.ID_APP_TITLE_REL_LAYOUT);
        this.mAppDescription.setLayoutParams(descriptionLayoutParams);
        addView(this.mAppTitleRelLayout);
        addView(this.mAppDescription);
    }

    /**
     * Called once from initView. A subclass can return a different AppTitleView to change the icon
     * and title parts.
     */
    protected AppTitleView createAppTitleView() {
        return new AppTitleView(getContext());
    }

    protected void initAttributes() {
        setGravity(Gravity.CENTER_VERTICAL);
        // The drawable is built from the shared ImagePrepareTask.BACKGROUND9 bitmap and its own
        // nine-patch chunk. The zero Rect gives it no extra padding.
        setBackgroundDrawable(new NinePatchDrawable(getResources(), ImagePrepareTask.BACKGROUND9,
                ImagePrepareTask.BACKGROUND9.getNinePatchChunk(), new Rect(), ""));
        // These are LinearLayout params, so the row is set up to fill the width and wrap its
        // height inside a LinearLayout parent.
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    protected TextView createAppDescriptionTextView() {
        TextView descriptionView = new TextView(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The margins are 12 dp on the left, right and bottom but none on top, so the text starts
        // right under the title block.
        layoutParams.setMargins(dp(12.0f), 0, dp(12.0f), dp(12.0f));
        descriptionView.setLayoutParams(layoutParams);
        descriptionView.setTextColor(ViewConstants.COLOR_CAMPAIGN_APP_DESCRIPTION);
        descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, ViewConstants.SIZE_CAMPAIGN_APP_DESCRIPTION);
        return descriptionView;
    }

    public RelativeLayout createDownloadButtonRel() {
        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        LayoutParams relativeButtonLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        relativeButtonLayoutParams.alignWithParent = true;
        // This column is aligned to the parent's right edge and centred vertically.
        // alignWithParent lets missing anchors fall back to the parent.
        relativeButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relativeButtonLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        relativeLayout.setLayoutParams(relativeButtonLayoutParams);
        // The 12 dp right padding keeps the button and its label off the row's right edge.
        relativeLayout.setPadding(0, 0, dp(12.0f), 0);
        // This id is what the title column's LEFT_OF rule looks for among its siblings in the
        // title block.
        relativeLayout.setId(ViewConstants.ID_TITLE_DOWNLOAD_BTN_REL);
        relativeLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        // The column and the button are non-focusable while the button stays clickable, so the
        // button takes taps without taking focus.
        relativeLayout.setFocusable(false);
        Button button = new Button(getContext());
        // The button is a fixed 24 by 24 dp square, centred in the column above its label.
        LayoutParams layoutParams = new LayoutParams(dp(24.0f), dp(24.0f));
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        button.setLayoutParams(layoutParams);
        button.setId(ViewConstants.ID_TITLE_DOWNLOAD_BTN);
        button.setPadding(0, 0, 0, 0);
        // The selector shows the click bitmap while pressed or focused and the default bitmap
        // otherwise.
        button.setBackgroundDrawable(new SelectorView(getContext()).setbg(
                new BitmapDrawable(ImagePrepareTask.BTN_DOWNLOAD_DEFAULT),
                new BitmapDrawable(ImagePrepareTask.BTN_DOWNLOAD_CLICK)));
        // The label below uses the same text colour value.
        button.setTextColor(-8996005);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
        button.setClickable(true);
        button.setFocusable(false);
        this.mDownloadButton = button;
        TextView labelView = new TextView(getContext());
        labelView.setId(ViewConstants.ID_TITLE_DOWNLOAD_BTN_TEXT);
        LayoutParams labelLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        labelLayoutParams.setMargins(0, dp(3.0f), 0, 0);
        // The label's "below" rule needs the button's id, so its setId must run before this
        // line.
        labelLayoutParams.addRule(RelativeLayout.BELOW, button.getId());
        labelLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        labelView.setLayoutParams(labelLayoutParams);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
        // The label text is looked up by key through AssetsText.
        labelView.setText(AssetsText.getText(getContext(), "sdk_set_free"));
        labelView.setTextColor(-8996005);
        relativeLayout.addView(button);
        relativeLayout.addView(labelView);
        return relativeLayout;
    }

    /**
     * Every size in this row goes through ViewConstants.dp with this view's context.
     */
    private int dp(float point) {
        return ViewConstants.dp(getContext(), point);
    }
}
