/*
 * Displays one stored native ad and reports its impression and its clicks. Each constructor
 * inflates a layout and looks up the title, body, icon, media and call-to-action views. All but
 * the open=false form also schedule setShow two seconds later; fillAdData then binds the ad's text
 * and images. setShow counts the impression once, when the view's top lies within the screen
 * height, and is retried on scroll changes through a listener that onGlobalLayout registers.
 * Detaching removes the listeners and calls clearAdData.
 */
package com.jallaren.antivirus.ad.kika;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrara.pluto.ad.d;
import com.jallaren.antivirus.util.ImageLoader;
import com.jallaren.antivirus.util.LogUtil2;
import com.xinmei.adsdk.nativeads.b;
import com.xinmei.adsdk.nativeads.c;
import com.telromex.antivirus.R;

import java.util.Map;

public class KikaAdView extends LinearLayout implements ViewTreeObserver.OnGlobalLayoutListener,ViewTreeObserver.OnScrollChangedListener, c.b {
	
	private Context mContext;
	private int mOrder = 1;
	/**
	 * Latches after the first impression, so postGAShowEvent fires at most once per view.
	 */
	private boolean mIsShow;
	private int mType;
	private b mNativeAd;
	private String mKikaFrom;
	
	private ImageView nativeAdIcon;
	private TextView nativeAdTitle;
	private TextView nativeAdBody;
	private FrameLayout nativeAdMedia;
	private TextView nativeAdCallToAction;
	
	public KikaAdView(final Context context, final int type, final int layout) {
		this(context, (AttributeSet) null);
		init(context, type, layout);
	}
	
	public KikaAdView(final Context context, final int type) {
		this(context, (AttributeSet) null);
		mContext = context;
		this.mType = type;
		init();
	}
	
	public KikaAdView(final Context context, final boolean open, final int type) {
		this(context, (AttributeSet) null);
		mContext = context;
		this.mType = type;
		init(open);
	}
	
	public KikaAdView(final Context context, final int type, final boolean full) {
		this(context, (AttributeSet) null);
		mContext = context;
		this.mType = type;
		initFull();
	}

	/**
	 * The other constructors chain here first, so mContext and mType are set only after the
	 * LinearLayout is built.
	 */
	public KikaAdView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}
	
	private void init() {
		inflate(getContext(), R.layout.ad_unit_kika, this);
		nativeAdIcon = (ImageView) findViewById(R.id.appinstall_app_icon);
		nativeAdTitle = (TextView) findViewById(R.id.appinstall_headline);
		nativeAdBody = (TextView) findViewById(R.id.appinstall_body);
		nativeAdMedia = (FrameLayout) findViewById(R.id.nativeAdMedia);
		nativeAdCallToAction = (TextView) findViewById(R.id.appinstall_call_to_action);
		
		getViewTreeObserver().addOnGlobalLayoutListener(this);
		// Fallback check two seconds after setup, so an ad that is on screen without any scrolling
		// is still counted.
		postDelayed(new Runnable() {
			
			@Override
			public void run() {
				setShow();
			}
		}, 2 * DateUtils.SECOND_IN_MILLIS);
	}
	
	private void init(final Context context, final int type, final int layout) {
		mContext = context;
		this.mType = type;
		inflate(context, layout, this);
		// The uninstall layout uses its own ids: it hides nativeAdMedia, self_native_Image and
		// adChoicesView_ll, shows ad_label_text, and puts the media image into kika_nativeAdMedia.
		if (type == KikaAdManager.KikaUninstallPage) {

			nativeAdIcon = (ImageView) findViewById(R.id.nativeAdIcon);
			nativeAdTitle = (TextView) findViewById(R.id.nativeAdTitle);
			nativeAdBody = (TextView) findViewById(R.id.nativeAdBody);
			findViewById(R.id.nativeAdMedia).setVisibility(View.GONE);
			findViewById(R.id.self_native_Image).setVisibility(View.GONE);
			nativeAdMedia = (FrameLayout) findViewById(R.id.kika_nativeAdMedia);
			nativeAdCallToAction = (TextView) findViewById(R.id.nativeAdCallToAction);
			
			findViewById(R.id.adChoicesView_ll).setVisibility(View.GONE);
			findViewById(R.id.ad_label_text).setVisibility(View.VISIBLE);
			
		}else{
			nativeAdIcon = (ImageView) findViewById(R.id.appinstall_app_icon);
			nativeAdTitle = (TextView) findViewById(R.id.appinstall_headline);
			nativeAdBody = (TextView) findViewById(R.id.appinstall_body);
			nativeAdMedia = (FrameLayout) findViewById(R.id.nativeAdMedia);
			nativeAdCallToAction = (TextView) findViewById(R.id.appinstall_call_to_action);
		}
		getViewTreeObserver().addOnGlobalLayoutListener(this);
		postDelayed(new Runnable() {
			@Override
			public void run() {
				setShow();
			}
		}, 2 * DateUtils.SECOND_IN_MILLIS);
	}
	
	private void init(final boolean open) {
		inflate(getContext(), R.layout.ad_unit_kika, this);
		nativeAdIcon = (ImageView) findViewById(R.id.appinstall_app_icon);
		nativeAdTitle = (TextView) findViewById(R.id.appinstall_headline);
		nativeAdBody = (TextView) findViewById(R.id.appinstall_body);
		nativeAdMedia = (FrameLayout) findViewById(R.id.nativeAdMedia);
		nativeAdCallToAction = (TextView) findViewById(R.id.appinstall_call_to_action);
		
		getViewTreeObserver().addOnGlobalLayoutListener(this);
		// Without this post the impression is counted only after a scroll change, and never for
		// the two Baike types, which get no scroll listener.
		if (open) {
			postDelayed(new Runnable() {
				@Override
				public void run() {
					setShow();
				}
			}, 2 * DateUtils.SECOND_IN_MILLIS);
		}
	}

	private void initFull() {
		// The full-screen layout must define the same ids that init() uses.
		inflate(getContext(), R.layout.sdscan_adkika_full, this);
		nativeAdIcon = (ImageView) findViewById(R.id.appinstall_app_icon);
		nativeAdTitle = (TextView) findViewById(R.id.appinstall_headline);
		nativeAdBody = (TextView) findViewById(R.id.appinstall_body);
		nativeAdMedia = (FrameLayout) findViewById(R.id.nativeAdMedia);
		nativeAdCallToAction = (TextView) findViewById(R.id.appinstall_call_to_action);
		
		getViewTreeObserver().addOnGlobalLayoutListener(this);
		postDelayed(new Runnable() {

			@Override
			public void run() {
				setShow();
			}
		}, 2 * DateUtils.SECOND_IN_MILLIS);
	}
	
	/**
	 * Called before a new ad is bound and on detach; mNativeAd keeps its value afterwards.
	 */
	public void clearAdData() {
		if (null != mNativeAd) {
			d.a(mNativeAd);
		}
	}
	
	/**
	 * A null ad only hides the view; otherwise the previous ad goes through clearAdData before it
	 * is replaced.
	 */
	public void fillAdData(final b nativeAd) {
		if(null == nativeAd){
			setVisibility(View.GONE);
			return;
		}
		clearAdData();
		mNativeAd = nativeAd;
		
		nativeAdTitle.setText(nativeAd.p());
		nativeAdBody.setText(nativeAd.h());
		String ctaText = nativeAd.e();
		// When the ad gives no call-to-action text, the kika_btn_desc string is shown instead.
		if (!TextUtils.isEmpty(ctaText)) {
			nativeAdCallToAction.setText(nativeAd.e());
		}else {
			nativeAdCallToAction.setText(getContext().getResources().getString(R.string.kika_btn_desc));
		}
		nativeAdCallToAction.setVisibility(View.VISIBLE);
		
		String iconUrl = nativeAd.i();
		if (!TextUtils.isEmpty(iconUrl)) {
			ImageLoader.load(iconUrl, nativeAdIcon, mContext, new ImageLoader.LoadCallback() {
				
				@Override
				public void loadImage(Bitmap bitmap, String key) {
					try {
						nativeAdIcon.setImageBitmap(bitmap);
					} catch (NullPointerException e) {
						e.printStackTrace();
					}
				}
			},false,false);
		}
		
		// A transparent placeholder of the background drawable's size keeps the media frame sized.
		// It turns opaque only when the 1200x628 image arrives.
		final ImageView imageView = new ImageView(getContext());
		imageView.setImageResource(R.drawable.ad_full_screen_bg02);
		imageView.setAlpha(0f);
		imageView.setAdjustViewBounds(true);
		nativeAdMedia.addView(imageView);
		Map<String, String> results = nativeAd.f();
		// An empty map or a missing 1200x628 entry leaves the placeholder transparent.
		if (!results.isEmpty() && results.size() > 0) {
			final String bigPic = results.get("1200x628");
			if (!TextUtils.isEmpty(bigPic)) {
				LogUtil2.warn("test", "enter bigPic setImage");
				ImageLoader.load(bigPic, imageView, mContext, new ImageLoader.LoadCallback() {
					
					@Override
					public void loadImage(Bitmap bitmap, String key) {
						try {
							LogUtil2.warn("test", "enter bigPic loadImage");
							ImageLoader.applyBitmap(mContext, bitmap, imageView, true);
							imageView.setAlpha(1f);
							imageView.setImageBitmap(bitmap);
						} catch (Exception e) {
							LogUtil2.warn("test", "enter bigPic loadImage error");
							e.printStackTrace();
						}
					}
				}, true, true);
			}
		}
		// Passes the ad with this view in both positions; this view also implements c.b, whose
		// onAdClicked and onAdOpened follow.
		d.a(mNativeAd, KikaAdView.this, this);
	}
	
	@Override
	public void onAdClicked(String oid) {
		KikaAdManager.postGAClickEvent(mType, mKikaFrom);
		LogUtil2.info("test", "ad clicked > " + oid);
	}

	@Override
	public void onAdOpened(String oid) {
		LogUtil2.info("test", "ad opened > " + oid);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// The Baike types never register the scroll listener, so only other types remove it.
		if (mType != KikaAdManager.KikaBaikePage && mType != KikaAdManager.KikaBaikePageTwo) {
			getViewTreeObserver().removeOnScrollChangedListener(this);
		}
		getViewTreeObserver().removeGlobalOnLayoutListener(this);
		clearAdData();
		super.onDetachedFromWindow();
	}
	
	@Override
	public void onGlobalLayout() {
		// Runs on every layout; the listener is removed before it is added, so it is held only
		// once.
		if (mType != KikaAdManager.KikaBaikePage && mType != KikaAdManager.KikaBaikePageTwo) {
			getViewTreeObserver().removeOnScrollChangedListener(this);
			getViewTreeObserver().addOnScrollChangedListener(this);
		}
	}

	@Override
	public void onScrollChanged() {
		setShow();
	}
	
	/**
	 * StartIndex: 0
	 * @param order
	 */
	public void setOrder(final int order) {
		// Stored one-based: order 0 is kept as 1.
		mOrder = order + 1;
	}
	
	public void setShow() {
		if (!mIsShow) {
			DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
			int mDisplayHeight = metrics.heightPixels;
			int[] location = new int[2];
			getLocationOnScreen(location);
			// Only the top edge is tested: a top y of 1900 on a 1920-pixel screen counts though
			// just 20 pixels show, and a negative y above the screen also counts.
			if (location[1] <= mDisplayHeight ) {
				mIsShow = true;
				KikaAdManager.postGAShowEvent(mType, mKikaFrom);
			}
		}
	}

}
