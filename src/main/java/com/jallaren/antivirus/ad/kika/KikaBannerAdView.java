/*
 * Shows one native ad as a banner row with its title, description and icon. fillAdData binds an ad
 * and registers the download image, with this view as the SDK's click callback, through j.a.
 * onAdClicked reports the click with the view's tag as the place and then calls the optional
 * button listener. Only the (Context, int) constructor inflates the layout and finds the child
 * views.
 */
package com.jallaren.antivirus.ad.kika;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrara.pluto.ad.j;
import com.jallaren.antivirus.R;
import com.jallaren.antivirus.util.t;
import com.jallaren.antivirus.util.x;
import com.xinmei.adsdk.nativeads.c;
import com.xinmei.adsdk.nativeads.f;

public class KikaBannerAdView extends RelativeLayout implements f{
	private TextView appTitle;
	private TextView appDesc;
	ImageView appIcon;
	private ImageView download;
	private onBtnClickListener mBtnClickListener;
	private c mNativeAd;
	private int mType;
	private Context mContext;
	
    public KikaBannerAdView(Context context) {
        super(context);
    }
    
    public KikaBannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

	public KikaBannerAdView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	/**
	 * mType sets which click event is sent, and mContext is passed to the icon loader.
	 */
	public KikaBannerAdView(Context context, int type){
		this(context, null);
		mContext = context;
		mType = type;
		init();
	}
	
	private void init(){
		inflate(getContext(), R.layout.cm_ad_kika_ad_view, this);
		
		appIcon = (ImageView) findViewById(R.id.kika_app_icon);
		appTitle = (TextView) findViewById(R.id.kika_app_title);
		appDesc = (TextView) findViewById(R.id.kika_app_desc);
		download = (ImageView) findViewById(R.id.kika_app_download);
	}
	
	/**
	 * Hands the currently bound ad to j.a before a new one replaces it; it does nothing when no ad
	 * has been bound.
	 */
	public void clearAdData(){
		if(mNativeAd != null){
			j.a(mNativeAd);		
		}
	}
	
	@Override
	public void onAdClicked(String ad) {
		// When set, the tag must be a String, because it is cast and sent as the event's place.
		Object owner = getTag();
		if (owner != null) {
			KikaBannerAdManager.postGAClickEvent(mType, (String)owner);
		} else {
			KikaBannerAdManager.postGAClickEvent(mType, null);
		}

		if (mBtnClickListener != null) {
			mBtnClickListener.onBtnClicked();
		}
	}

	@Override
	public void onAdOpened(String adlink) {
		
	}
	
	public void fillAdData(c nativeAd) {
		// A null ad hides the view and keeps whatever ad was bound before.
		if (nativeAd == null) {
			setVisibility(GONE);
		} else{
			clearAdData();
			mNativeAd = nativeAd;
			appTitle.setText(nativeAd.p());
			appDesc.setText(nativeAd.h());
			final String iconUrl = nativeAd.i();
			// An empty icon url skips the load, so the icon keeps its earlier image.
			if (!TextUtils.isEmpty(iconUrl)) {
				t.a(iconUrl, appIcon, mContext,
						new x() {

							@Override
							public void loadImage(Bitmap bitmap, String url) {
								try {
									appIcon.setImageBitmap(bitmap);
								} catch (NullPointerException e){
									e.printStackTrace();
								}
							}
						}, false, false);
			}
			// Passing this as the callback is what makes onAdClicked fire for this ad.
			j.a(mNativeAd, download, this);
		}
	}
	
	public void setBtnClickListener(onBtnClickListener listener) {
		mBtnClickListener = listener;
	}

	public interface onBtnClickListener {
		public void onBtnClicked();
	}
}
