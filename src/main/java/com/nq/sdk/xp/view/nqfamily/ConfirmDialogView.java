/*
 * Builds the body of a confirmation dialog as a white vertical column. Each create method returns
 * a new child view without adding it, so the caller adds them in the order they should stack.
 * NqFamilyView.openDialog calls all four and adds them as app row, description, tip and action
 * row.
 */
package com.nq.sdk.xp.view.nqfamily;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nq.sdk.xp.common.util.AppUtils;

public class ConfirmDialogView extends LinearLayout{

	public ConfirmDialogView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		this.setOrientation(LinearLayout.VERTICAL);
		
		this.setBackgroundColor(Color.parseColor("#ffffffff"));
		// Bottom padding is zero; the action row's own 10dp bottom margin gives the space under
		// the last row.
		this.setPadding(dp(15), dp(15), dp(15), 0);
		
	}
	/**
	 * Converts density-independent pixels to pixels for this view's context, so sizes scale with
	 * screen density.
	 */
	private int dp(float p){
		return AppUtils.dipToPx(getContext(), p);
	}
	
	
	public final View createAppRow(Drawable drawable,String appName){
		RelativeLayout relativeLayout = new RelativeLayout(getContext());
		relativeLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));

		ImageView imgView = new ImageView(getContext());
		RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(dp(36),dp(36));
		iconParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		imgView.setLayoutParams( iconParams);
		imgView.setImageDrawable(drawable);
		// The id is set so the text below can be placed with RIGHT_OF against it. The icon is 36dp
		// square and vertically centred.
		imgView.setId(12345);
		
		TextView txt = new TextView(getContext());
		RelativeLayout.LayoutParams tlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		tlp.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		tlp.setMargins(dp(5),0,0,0);
		// The text sits right of the icon with a 5dp gap and fills the rest of the row.
		tlp.addRule(RelativeLayout.RIGHT_OF,imgView.getId());
		txt.setLayoutParams(tlp);
		txt.setText(appName);
		txt.setTextSize(16);
		txt.setTextColor(Color.parseColor("#ff070a08"));
		txt.setGravity(Gravity.CENTER_VERTICAL);
		
		relativeLayout.addView(imgView);
		relativeLayout.addView(txt);
		
		return relativeLayout;
	}
	
	public final View createDescription(String string) {
		TextView txt = new TextView(getContext());
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, dp(10), 0, 0);
		txt.setLayoutParams(lp);
		txt.setText(string);
		txt.setTextSize(14);
		txt.setTextColor(Color.parseColor("#ff666666"));
		return txt;
	}
	
	/**
	 * Builds a right-aligned clickable label 30dp high. When gone is false, an asset icon 25dp
	 * wide is placed just left of the label. Only the label carries the listener, so taps on the
	 * icon do nothing. openDialog passes true when Google Play is not installed, which leaves the
	 * icon out.
	 */
	public final View createActionRow(String string,boolean gone,OnClickListener listener) {
		RelativeLayout com = new RelativeLayout(getContext());
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, dp(30));
		lp.setMargins(0, dp(10), 0, dp(10));
		com.setLayoutParams(lp);

		TextView txt = new TextView(getContext());
		RelativeLayout.LayoutParams tlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
		tlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		txt.setLayoutParams(tlp);
		txt.setGravity(Gravity.CENTER_VERTICAL);
		txt.setTextColor(Color.parseColor("#ff689f38"));
		txt.setText(string);
		txt.setTextSize(16);
		txt.setPadding(0, 0, dp(10), 0);
		// The id must be set before the image's LEFT_OF rule reads it. RelativeLayout resolves
		// that rule at layout time, so adding the image before the text still works.
		txt.setId(12346);
		txt.setOnClickListener(listener);
		
		ImageView img;
		if(!gone){
			img = new ImageView(getContext());
			RelativeLayout.LayoutParams ylp = new RelativeLayout.LayoutParams(dp(25), LayoutParams.MATCH_PARENT);
			ylp.setMargins(0,0,0,0);
			ylp.addRule(RelativeLayout.LEFT_OF,txt.getId());
			img.setLayoutParams(ylp);
			img.setImageDrawable(AppUtils.getAssetDrawable("nqfamily/ic/gp.png"));
			img.setPadding(dp(10),0,dp(5),0);
			com.addView(img);
		}

		com.addView(txt);
		return com;
	}
	public final View createTip(String string) {
		TextView txt1 = new TextView(getContext());
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, dp(10), 0, 0);
		txt1.setLayoutParams(lp);
		txt1.setText(string);
		txt1.setTextSize(12);
		txt1.setTextColor(Color.parseColor("#ffaaaaaa"));
		return txt1;
	}

}
