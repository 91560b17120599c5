/*
 * Supplies a white popup container whose child views are built and held by
 * PopupCampaignViewHelper, which receives this view and a Handler in init. The setters write text
 * into the helper's views. The getters hand out the helper's image and button views so callers can
 * restyle them. A layout listener can be stored in the public field for other code to call.
 */
package com.ixtetec.xp.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixtetec.xp.view.util.PopupCampaignViewHelper;

public class PopupCampaignView extends RelativeLayout{


    public PopupCampaignViewHelper popupCampaignViewHelper;
    private Handler handler;
    public OnPopupGlobalLayoutListener onBottomViewLayoutListener;

    public PopupCampaignView(Context context) {
        super(context);
        init();
    }

    public PopupCampaignView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PopupCampaignView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Every constructor calls this, so the helper exists before any setter or getter is used; the
     * Handler is bound to the constructing thread.
     */
    private void init() {
        setBackgroundColor(Color.WHITE);
        handler=new Handler();
        popupCampaignViewHelper = new PopupCampaignViewHelper(getContext(),this,handler);
    }

    public void setDescription(String description){
        popupCampaignViewHelper.descriptionView.setText(description);
    }
    public void setTitle(String title){
        popupCampaignViewHelper.title.setText(title);
    }
    public void setSubTitle(String subTitle){
        popupCampaignViewHelper.subTitle.setText(subTitle);
    }
    public void setDownloadButtonText(String downloadButtonText){
        popupCampaignViewHelper.downloadButton.setText(downloadButtonText);
    }


    /*公开自定义popupCampaignView的接口*/
    public ImageView getAppIcon() {
        // The icon comes from the helper's nested popupIcon holder.
        return popupCampaignViewHelper.popupIcon.icon;
    }

    public ImageView getPopupImage() {
        return popupCampaignViewHelper.popupImageView;
    }

    public Button getDownloadButton() {
        return popupCampaignViewHelper.downloadButton;
    }

    public ImageView getCloseView() {
        return popupCampaignViewHelper.closeView;
    }

    public ImageView getReplayView() {
        return popupCampaignViewHelper.replayView;
    }



    public void setOnBottomViewLayoutListener(OnPopupGlobalLayoutListener onBottomViewLayoutListener) {
        this.onBottomViewLayoutListener=onBottomViewLayoutListener;
    }

    @Override
    protected void onFinishInflate() {
        // Forces the view visible once it is inflated from XML.
        setVisibility(VISIBLE);
        super.onFinishInflate();
    }

    /**
     * Single callback with no arguments; this class only stores it.
     */
    public interface OnPopupGlobalLayoutListener {
        public void onLayout();
    }

}
