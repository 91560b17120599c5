/*
 * Builds a small RelativeLayout with an icon image stacked over a border image. Every size goes
 * through dip, so it scales by ratio. The constructor builds the views at once. No images are set
 * here; callers set them through the public fields.
 */
package com.ixtetec.xp.view.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixtetec.xp.common.util.Utils;

public class PopupIcon {
    private Context context;
    final private float ratio;
    public ImageView borderView;
    public ImageView icon;
    public RelativeLayout popupIconView;

    public PopupIcon(Context context, float ratio) {
        this.context = context;
        this.ratio = ratio;
        // context and ratio are assigned before this call because dip reads both.
        initPopupIconView();
    }

    private void initPopupIconView() {
        popupIconView = generatePopupIconView();
        borderView = generateBorderView();
        icon = generateIconView();
        // Added first, the border draws beneath the icon.
        popupIconView.addView(borderView);
        popupIconView.addView(icon);
    }

    public View getPopupIconView() {
        return popupIconView;
    }

    private RelativeLayout generatePopupIconView() {
        RelativeLayout relativeLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeLayout.setLayoutParams(param);
        return relativeLayout;
    }

    private ImageView generateBorderView() {
        ImageView view = new ImageView(context);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(dip(66), dip(33));
        view.setLayoutParams(param);// 66 33
        return view;
    }

    private ImageView generateIconView() {
        ImageView view = new ImageView(context);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                dip(58), dip(58));
        // -1 is the value of RelativeLayout.TRUE, so the icon is centred across the container's
        // width.
        param.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        // The 4 unit top margin plus the 58 unit icon reaches 62 units, past the 33 unit border,
        // so the wrapping container grows to the icon's extent.
        param.setMargins(0, dip(4), 0, 0);
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        view.setLayoutParams(param);
        return view;
    }

    private int dip(int dp){
        // Scales the Utils.getDip result by ratio, and the int cast truncates it. Each size is
        // truncated separately.
        return (int)(Utils.getDip(context, dp) * ratio);
    }
}
