/*
 * Builds the card feed of the scan result screen inside the result_ad_facetumblr_view container:
 * stored post cards, ad cards, and feature cards for SD card scanning, a battery app and a photo
 * app. A constructor prepares each card up front, and addAd fills facebookViewList from the first
 * source that yields an ad: a cached view, the native ad factory, the AdMob or KikaAdManager
 * channel, or a rotating local promotion. getAdViews then places the cards in a fixed order, runs
 * a layout animation and reports completion through FacebootumblrAdAnimEndListener, so
 * setmObserver must be called before it. Post cards share urlList through their view ids, and
 * onClick routes the post, feature and local ad cards by view id or tag. destroy clears the lists,
 * recycles decoded bitmaps and releases the ad factories.
 */
package com.jallaren.antivirus.ad;

import android.annotation.SuppressLint;
import com.jallaren.antivirus.util.FeaturePreferences;
import com.jallaren.antivirus.common.CommonMethod;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import androidx.fragment.app.Fragment;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.jallaren.antivirus.LanguageAdapter;
import com.jallaren.antivirus.ad.baike.advancedadmob.AdmobAdvancedLoaderListener;
import com.jallaren.antivirus.ad.baike.advancedadmob.Admob_AdvancedFactory;
import com.jallaren.antivirus.ad.kika.KikaAdManager;
import com.jallaren.antivirus.ad.kika.KikaAdView;
import com.jallaren.antivirus.analytics.EventTracker;
import com.jallaren.antivirus.atf.AtfScanActivity;
import com.jallaren.antivirus.screen.AdDataHelper;
import com.jallaren.antivirus.screen.ScanInfoUtil;
import com.jallaren.antivirus.scan.storage.SdCardSizeHelper;
import com.jallaren.antivirus.scan.ui.ResultActivity;
import com.jallaren.antivirus.sdcard.SdCardScanActivity;
import com.jallaren.antivirus.ui.slidinguppanel.AutoSplitTextView;
import com.jallaren.antivirus.util.AdChannelResolver;
import com.jallaren.antivirus.util.FileSizeFormatter;
import com.jallaren.antivirus.util.LogUtil2;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.JallaRenPrefHolder;
import com.telromex.antivirus.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import com.jallaren.android.PackageUtils2;

/**
 * Acts as the click listener for the post, feature and local ad cards it builds, and as the AdMob
 * listener that addAd registers, so the ids handled in onClick must stay distinct from one
 * another.
 */
public class FaceTumblerAd implements View.OnClickListener, AdmobAdvancedLoaderListener {

	/**
	 * The hosting activity, used for inflating, starting activities, and startActivityForResult
	 * when the SD card scan is launched.
	 */
	private ResultActivity mContext;

	/**
	 * Holds the last decoded post image; the same bitmap is also kept in bitmapList, and destroy
	 * recycles both.
	 */
	private Bitmap mBitmap;

	private static final String TAG = "FaceTumblerAd";

	/**
	 * Taken from AtfScanActivity in addAd only when the cached view is absent; destroy removes its
	 * listener and destroys its ads.
	 */
	private FaceBookAdViewFactory fbAdViewFactory;

	/**
	 * The container that receives every card; addTumblrAndFaceBook fills it and refreshScard edits
	 * it in place.
	 */
	private LinearLayout mFaceTumblrView;

	private KikaAdManager mKikaAdManager;

	private Admob_AdvancedFactory mAdmobAdvancedFactory;

	/**
	 * Request code for the SD card scan activity, so the result comes back to mContext's
	 * onActivityResult.
	 */
	private int SDCRAD_REQUEST_CODE = 100;

	private static NativeAdsManager listNativeAdsManager;

	/**
	 * Incremented once per post card that addTumblrAndFaceBook adds, so it stays 0 until that
	 * method runs; getAdViews and the animation listener read it afterwards.
	 */
	private int mTumblrAdCounts = 0;

	/**
	 * Number of ad cards ready; any value above 0 makes addTumblrAndFaceBook take the branch that
	 * shows an ad on top.
	 */
	private int mFbAdCount = 0;

	/**
	 * Counts animation end callbacks; initAnimation resets it together with isAnimend, which makes
	 * the animation path notify the observer at most once.
	 */
	private int mAnimCount = 0;

	private boolean isAnimend = false;

	/**
	 * Counts post bodies that getPostBody parsed; each success also appends one URL, so times - 1
	 * is the index of the newest entry in urlList and the name of its image file.
	 */
	int times = 0;

	/**
	 * Ad cards, each wrapped by createView; entry 0 is placed near the top and the rest among the
	 * posts. addAd may replace the whole list with the one returned by the ad factory.
	 */
	private List<View> facebookViewList = new ArrayList<View>();

	private List<View> tumblerViewList = new ArrayList<View>();

	/**
	 * Post URLs in parse order; the post cards carry ids 0 and 1, which onClick uses as indexes
	 * into this list.
	 */
	private ArrayList<String> urlList = new ArrayList<String>();

	/**
	 * Every bitmap decoded for a post card, kept so destroy can recycle them.
	 */
	private ArrayList<Bitmap> bitmapList = new ArrayList<Bitmap>();

	private LinearLayout adView;

	private JallaRenPrefHolder<NQSPFManager.EnumJallaRen> jallarenSpf;

	private List<Posts> mPostList = new ArrayList<Posts>();

	/**
	 * Header placed above the post cards; initTumbler hides it when no posts were loaded.
	 */
	private LinearLayout sercurityNewsParent;

	private FacebootumblrAdAnimEndListener mObserver;

	private LinearLayout mBatteryTheme1Layout;
	private LinearLayout mBatteryTheme2Layout;
	private LinearLayout mLynxLayout;
	private LinearLayout sdCardParent;
	/**
	 * Both a cap and a minimum: initTumbler builds at most two post cards, and
	 * addTumblrAndFaceBook shows posts only when at least this many exist.
	 */
	private int mTumblrNum = 2;

	boolean isInstallBattery = false;
	boolean isInstallLynx = false;
	private String mBatteryPercent;

	/**
	 * Set to 1 or 2 at random in addTumblrAndFaceBook to pick which battery card is shown.
	 */
	private int theme;
	private View batteryView;
	private View lynxView;

	/**
	 * Tag set on the SD card card, which refreshScard searches for among the container's children.
	 */
	private String viewTag_Sdcard = "scardinfo_viewcard";

	/**
	 * Builds the post and SD card cards, builds the Lynx card only when its package is missing,
	 * and leaves the battery card unset, so addTumblrAndFaceBook skips it.
	 */
	public FaceTumblerAd(ResultActivity context, View facbooktumbler, Fragment parentFragment, String photoNum) {
		mContext = context;
		mFaceTumblrView = (LinearLayout) facbooktumbler.findViewById(R.id.result_ad_facetumblr_view);
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		sercurityNewsParent = (LinearLayout) inflater.inflate(R.layout.ad_security_news, null);
		mPostList = AdDataHelper.getTumblrPosts(mContext);
		jallarenSpf = NQSPFManager.getInstance(mContext).jallaRen;
		initTumbler();
		initSdcardLayout();
		// Recorded here because addTumblrAndFaceBook reads isInstallLynx again before adding the
		// card.
		isInstallLynx = CommonMethod.isPackageInstalled(context, "com.picoo.lynx");
		if (!isInstallLynx) {
			initLynx(photoNum);
		}

		// addAd runs last so that the card views exist before any ad source is consulted.
		addAd(context);
	}

	/**
	 * Builds neither the battery nor the Lynx card; mLynxLayout stays null, so the Lynx check in
	 * addTumblrAndFaceBook fails even though isInstallLynx is false.
	 */
	public FaceTumblerAd(ResultActivity context, View facbooktumbler, Fragment parentFragment) {
		mContext = context;
		mFaceTumblrView = (LinearLayout) facbooktumbler.findViewById(R.id.result_ad_facetumblr_view);
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		sercurityNewsParent = (LinearLayout) inflater.inflate(R.layout.ad_security_news, null);
		mPostList = AdDataHelper.getTumblrPosts(mContext);
		jallarenSpf = NQSPFManager.getInstance(mContext).jallaRen;
		initTumbler();
		initSdcardLayout();
		addAd(context);
	}

	/**
	 * This constructor always builds the battery and Lynx cards, which addTumblrAndFaceBook shows
	 * when an ad exists.
	 */
	public FaceTumblerAd(ResultActivity context, View facbooktumbler, Fragment parentFragment, String batteryPercent, String num, String photoNum) {
		mContext = context;
		mFaceTumblrView = (LinearLayout) facbooktumbler.findViewById(R.id.result_ad_facetumblr_view);
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		sercurityNewsParent = (LinearLayout) inflater.inflate(R.layout.ad_security_news, null);
		mPostList = AdDataHelper.getTumblrPosts(mContext);
		jallarenSpf = NQSPFManager.getInstance(mContext).jallaRen;
		initTumbler();
		initSdcardLayout();

		mBatteryPercent = batteryPercent;
		isInstallBattery = CommonMethod.isPackageInstalled(context, "com.nqmobile.battery");
		isInstallLynx = CommonMethod.isPackageInstalled(context, "com.picoo.lynx");

		// The Lynx card is built even when its package is installed; addTumblrAndFaceBook hides it
		// by checking isInstallLynx.
		initBatteryLayout(batteryPercent, num);
		initLynx(photoNum);

		addAd(context);
	}

	@SuppressLint("StringFormatInvalid")
	private void initBatteryLayout(String batteryPercent, String num) {
		mBatteryTheme1Layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.battery_theme1, null);
		mBatteryTheme2Layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.battery_theme2, null);

		AutoSplitTextView batteryTheme1 = (AutoSplitTextView) mBatteryTheme1Layout.findViewById(R.id.battery_theme1_text_content);
		AutoSplitTextView batteryTheme2 = (AutoSplitTextView) mBatteryTheme2Layout.findViewById(R.id.battery_theme2_text_content);

		batteryTheme1.setText(Html.fromHtml(mContext.getString(R.string.battery_power_draining, num)));
		String txtContent = batteryTheme1.getText().toString();
		Spannable content = new SpannableString(txtContent);
		// The span covers num plus one following character: for a rendered text "Apps: 5 running"
		// with num "5", it runs from 6 to 8 and colors "5 ".
		content.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5858")), txtContent.indexOf(num), txtContent.indexOf(num) + num.length() + 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		batteryTheme1.setText(content);

		batteryTheme2.setText(Html.fromHtml(mContext.getString(R.string.battery_power_remaining, batteryPercent, num)));
		txtContent = batteryTheme2.getText().toString();
		content = new SpannableString(txtContent);
		// The percent span also takes one character past the value, while the num span below
		// covers exactly num.length() characters.
		content.setSpan(new ForegroundColorSpan(Color.parseColor("#fa6820")), txtContent.indexOf(batteryPercent),
				txtContent.indexOf(batteryPercent) + batteryPercent.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		content.setSpan(new ForegroundColorSpan(Color.parseColor("#fa6820")), txtContent.indexOf(num), txtContent.indexOf(num) + num.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		batteryTheme2.setText(content);

		// Both layouts route to onClick, where their ids pick the event label prefix "Optimize_"
		// or "Detect_".
		mBatteryTheme1Layout.findViewById(R.id.battery_theme1_layout).setOnClickListener(this);
		mBatteryTheme2Layout.findViewById(R.id.battery_theme2_layout).setOnClickListener(this);

		LogUtil2.info("AtfScanActivity", "FaceTumber --> batteryPercent = " + batteryPercent + " ,runningAppCount = " + num);

	}

	@SuppressLint("StringFormatInvalid")
	private void initSdcardLayout() {
		sdCardParent = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.sdcard_ad_safe_layout, null);

		TextView sdcardTv = (TextView) sdCardParent.findViewById(R.id.sdcard_ad_safe_layout_size);

		sdCardParent.findViewById(R.id.sdcard_ad_safe_layout_line).setVisibility(View.GONE);

		long scanSdcardTime = FeaturePreferences.getLongConfig(mContext, NQSPFManager.EnumIMConfig.scanSdcardTime);
		long currentTime = System.currentTimeMillis();
		long sizeAvailableBytes = SdCardSizeHelper.getAvailableBytes(mContext);
		if (sizeAvailableBytes <= 0) {
			sdcardTv.setText(mContext.getResources().getString(R.string.sdcard_tips5));
		} else {

			// The window is 3 days, or 259,200,000 ms, measured as an absolute difference, so a
			// stored time slightly in the future still enters this block.
			if (scanSdcardTime > 0 && (Math.abs(currentTime - scanSdcardTime) < 3 * 24 * 60 * 60 * 1000)) {
				// Example: a scan 30 hours ago fails this check (more than 24 hours), matches the
				// next one (from 24 to under 48 hours) and shows sdcard_tips3; exactly 24 hours
				// matches here first.
				if ((currentTime - scanSdcardTime) > 0 && ((currentTime - scanSdcardTime) <= 1 * 24 * 60 * 60 * 1000)) {
					sdcardTv.setText(mContext.getResources().getString(R.string.sdcard_tips2));
				} else if ((currentTime - scanSdcardTime) >= (1 * 24 * 60 * 60 * 1000) && (currentTime - scanSdcardTime) < (2 * 24 * 60 * 60 * 1000)) {
					sdcardTv.setText(mContext.getResources().getString(R.string.sdcard_tips3));
				} else if ((currentTime - scanSdcardTime) >= (2 * 24 * 60 * 60 * 1000) && (currentTime - scanSdcardTime) < (3 * 24 * 60 * 60 * 1000)) {
					sdcardTv.setText(mContext.getResources().getString(R.string.sdcard_tips4));
				} else {
					String sdCardinfo = FileSizeFormatter.format(sizeAvailableBytes);
					String content = mContext.getString(R.string.sdcard_tips1, sdCardinfo);
					sdcardTv.setText(Html.fromHtml(content));
				}
			} else {
				String sdCardinfo = FileSizeFormatter.format(sizeAvailableBytes);
				String content = mContext.getString(R.string.sdcard_tips1, sdCardinfo);
				sdcardTv.setText(Html.fromHtml(content));
			}
		}

		// Applied after the text is set, so it changes only line count, ellipsizing and size, not
		// the wording.
		set2LinesTv(sdcardTv);

		sdCardParent.setTag(viewTag_Sdcard);
		// The click is registered on the inner sdcard_ad_safe_layout view, whose id is what
		// onClick matches.
		View cleanLayout = sdCardParent.findViewById(R.id.sdcard_ad_safe_layout);
		cleanLayout.setOnClickListener(this);
	}

	/**
	 * An empty photoNum is replaced from ScanInfoUtil before the card is inflated; the card's
	 * click goes through the lynx_result_layout id.
	 */
	private void initLynx(String photoNum) {
		if (TextUtils.isEmpty(photoNum)) {
			photoNum = ScanInfoUtil.getPhotoCountText(mContext);
		}
		mLynxLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.lynx_theme, null);
		mLynxLayout.findViewById(R.id.lynx_result_layout).setOnClickListener(this);
		AutoSplitTextView featureCardContent = (AutoSplitTextView) mLynxLayout.findViewById(R.id.lynx_result_content);

		LogUtil2.debug("test", "-photeStr=" + photoNum);

		featureCardContent.setText(Html.fromHtml(mContext.getString(R.string.lynx_result_desc)));
	}

	/**
	 * Animates the container's children one after another, starting each 0.2 of an animation
	 * duration after the previous one. getAdViews calls this after the children are added, so the
	 * controller applies to the cards already in place.
	 */
	private void initAnimation() {

		Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.result_ad_facebook_tumblr);
		LayoutAnimationController lac = new LayoutAnimationController(anim);
		lac.setOrder(LayoutAnimationController.ORDER_NORMAL);

		lac.setDelay(0.2f);
		mAnimCount = 0;
		isAnimend = false;

		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

				LogUtil2.log("test", " -----animation start");

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

				LogUtil2.log("test", " -----animation repeat");

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				LogUtil2.log("test", " -----animation end");

				mAnimCount++;
				// Notifies at the third end callback, or sooner when the total ad and post count
				// is smaller: with one ad and no posts the first end suffices. A total of 0 never
				// reaches here, as getAdViews skips initAnimation then.
				if (!isAnimend && (mAnimCount >= 3 || mAnimCount == (mFbAdCount + mTumblrAdCounts))) {
					if (mObserver != null) {
						mObserver.onFaceTumblerAnimEnd();
					}
					isAnimend = true;
					LogUtil2.log("test", " -----animation end " + " set anim end listener");
				}
			}
		});

		mFaceTumblrView.setLayoutAnimation(lac);
	}

	/**
	 * Returns the post body with its first image markup cut out, or null when the body is empty,
	 * has no "img src=" with a .jpg or .png, or the parsing throws. Each success also bumps times
	 * and appends the post URL, keeping urlList aligned with the image file index used by
	 * initTumbler.
	 */
	private String getPostBody(Posts posts) {
		String postBody = null;
		try {
			String img = "img src=";
			String png = ".png";
			String jpg = ".jpg";
			String body = posts.getBody();
			if (!TextUtils.isEmpty(body)) {
				if (body.contains(img) && body.contains(jpg)) {
					int start = body.indexOf(img);
					int pointed = body.indexOf(jpg);
					int pnged = body.indexOf(png);

					// Takes whichever extension comes first, so a .png before the first .jpg ends
					// the image path; both extensions are 4 characters, so jpg.length() still
					// fits.
					if (pnged > -1 && pnged < pointed) {
						pointed = pnged;
					}

					LogUtil2.log("FacebookAndTumblr", "start" + start + "..." + pointed + "..." + body.length());

					if (pointed > -1) {
						// Skips "img src=" and one more character such as a quote. For <img
						// src="a.jpg">, start is 1 and pointed is 11, so the substring 10..15 is
						// "a.jpg"; it is only logged.
						String tag = body.substring(start + img.length() + 1, pointed + jpg.length());
						// The removed span runs from one character before "img src=" to 60 past
						// the extension, or 31 past when that window lacks "data-orig-height";
						// both stop at the end of a shorter body.
						String tempString = body.substring(start - 1, Math.min(pointed + jpg.length() + 60, body.length()));

						if (!tempString.contains("data-orig-height")) {
							tempString = body.substring(start - 1, Math.min(pointed + jpg.length() + 31, body.length()));
						}

						// When "figure" appears, the cut instead ends 10 characters after the
						// first "figure" found from index 50 on, provided that end lies past the
						// cut start.
						if (body.contains("figure")) {
							int temp = body.indexOf("figure", 50);
							int temp0 = pointed + jpg.length() + 60;
							LogUtil2.log("FacebookAndTumblr", "temp  " + temp + "   " + temp0 + "     " + (temp + 10));
							if (temp + 10 > start - 1) {
								tempString = body.substring(start - 1, temp + 10);
							}

						}

						// replace removes every occurrence of the cut text, not only the first
						// one.
						String strippedBody = body.replace(tempString, "");

						LogUtil2.log("FacebookAndTumblr", "postBody" + strippedBody);

						times++;

						urlList.add(posts.getPost_url());
						LogUtil2.log("tag", tag);
						postBody = strippedBody;
					}
				} else if (body.contains(img) && body.contains(png)) {
					int start = body.indexOf(img);
					int pnged = body.indexOf(png);
					int pointed = body.indexOf(jpg);
					if (pointed > -1 && pointed < pnged) {
						pnged = pointed;
					}
					// The extension must not come before the tag, otherwise the substrings below
					// would run backwards.
					if (pnged > 0 && pnged >= start) {
						LogUtil2.log("FacebookAndTumblr", "start" + start + "..." + pnged + "..." + body.length());
						String tag = body.substring(start + img.length() + 1, pnged + png.length());
						String tempString = body.substring(start - 1, Math.min(pnged + png.length() + 60, body.length()));

						if (!tempString.contains("data-orig-height")) {
							tempString = body.substring(start - 1, Math.min(pnged + png.length() + 31, body.length()));
						}

						if (body.contains("figure")) {
							int temp = body.indexOf("figure", 50);
							int temp0 = pnged + png.length() + 60;
							LogUtil2.log("FacebookAndTumblr", "temp  " + temp + "   " + temp0 + "     " + (temp + 10));
							if (temp + 10 > start - 1) {
								tempString = body.substring(start - 1, temp + 10);
							}

						}

						String strippedBody = body.replace(tempString, "");
						times++;

						urlList.add(posts.getPost_url());
						LogUtil2.log("FacebookAndTumblr", tag);
						postBody = strippedBody;

					}

				}

			}
		} catch (Exception e) {
			// Any exception, such as an index past the body end from the cuts above, leaves this
			// post's result null and stores tumbler_data_time as now minus 25 hours.
			if (jallarenSpf != null) {
				jallarenSpf.put(NQSPFManager.EnumJallaRen.tumbler_data_time, System.currentTimeMillis() - (25 * 3600000));
			}

		}

		return postBody;
	}

	/**
	 * Wraps a card in a full-width vertical layout with a divider below it. tagView must have no
	 * parent yet, as addView throws otherwise.
	 */
	private LinearLayout createView(View tagView) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		LinearLayout linearLayout = new LinearLayout(mContext);
		linearLayout.setLayoutParams(params);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		View diviver = mContext.getLayoutInflater().inflate(R.layout.diviver, null);
		linearLayout.addView(tagView);
		linearLayout.addView(diviver);
		return linearLayout;
	}

	/**
	 * add facebooktumblr
	 * 
	 * @param context
	 *            context
	 */
	private void addAd(Context context) {
		// A cached ad view takes precedence over every other source and counts as a single ad.
		View adView = AtfScanActivity.getCachedAdView();
		if (adView != null) {
			LinearLayout linearLayout = createView(adView);
			facebookViewList.add(linearLayout);
			mFbAdCount = 1;
		} else {
			LogUtil2.log("FacebookAndTumblr", "enter otherAd ");
			fbAdViewFactory = AtfScanActivity.getFbAdViewFactory();

			// The factory is used only when its request succeeded and the ads loaded; otherwise
			// the choice moves to the ad channel.
			if (fbAdViewFactory != null && fbAdViewFactory.getRequestSuccess() && fbAdViewFactory.isFaceBookADLoadSuccessful()) {
				LogUtil2.log("FacebookAndTumblr", "isFaceBookADLoadSuccessful : " + fbAdViewFactory.isFaceBookADLoadSuccessful());
				List<NativeAd> na = fbAdViewFactory.getNativeAd();
				fbAdViewFactory.initFaceBookView(R.layout.ad_unit_facebook_baike, context, na, false);
				for (int i = 0; i < na.size(); i++) {
					// Listener indexes start at 1, so the first native ad reports position 1.
					na.get(i).setAdListener(new FaceBookAdListener(i + 1, "Scan Result Page FB Ad Click"));
				}
				// The factory's list replaces the list created with this object; setPaddingAndLine
				// then wraps each entry in place.
				facebookViewList = fbAdViewFactory.getAdView();

				if (facebookViewList != null) {
					mFbAdCount = facebookViewList.size();
					LogUtil2.log("FacebookAndTumblr", "FB mFbAdCount : " + mFbAdCount);
				}
				setPaddingAndLine();

			} else {
				// Channel 2 tries AdMob, channel 1 tries KikaAdManager, and any other value, like
				// any source that yields no ad, falls back to the local promotion.
				int channel = AdChannelResolver.getAdChannel(mContext);
				if (channel == 2) {
					LogUtil2.info("FacebookAndTumblr", "addAd: getAdmob");
					mAdmobAdvancedFactory = AtfScanActivity.getAdmobAdvancedFactory();
					if (mAdmobAdvancedFactory != null) {
						LogUtil2.log("admob", "mAdmobAdvancedFactory connected : ");

						NativeContentAd adContent = mAdmobAdvancedFactory.getmContentAd();
						NativeAppInstallAd adInstall = mAdmobAdvancedFactory.getmInstallAd();

						// A content ad is preferred; an install ad is used only when no content ad
						// exists.
						if (adContent != null) {
							LogUtil2.log("admob", "adContent : ");
							NativeContentAdView contentView = (NativeContentAdView) mContext.getLayoutInflater().inflate(R.layout.ad_content, null);
							View adV = mAdmobAdvancedFactory.populateContentAdView(adContent, contentView, false);
							facebookViewList.add(createView(adV));
							mFbAdCount = facebookViewList.size();
							// Registering this object routes AdMob clicks to admobAdvancedClicked
							// for tracking.
							mAdmobAdvancedFactory.setAdvancedListener(this);
						} else if (adInstall != null) {
							LogUtil2.log("admob", "adInstall : ");
							NativeAppInstallAdView installView = (NativeAppInstallAdView) mContext.getLayoutInflater()
									.inflate(R.layout.ad_app_install, null);
							View adV = mAdmobAdvancedFactory.populateAppInstallAdView(adInstall, installView, false);
							facebookViewList.add(createView(adV));
							mFbAdCount = facebookViewList.size();
							mAdmobAdvancedFactory.setAdvancedListener(this);
						} else {
							getLocalAdView();
						}

					} else {
						getLocalAdView();
					}
				} else if (channel == 1) {
					LogUtil2.info("FacebookAndTumblr", "addAd: getKika");
					mKikaAdManager = KikaAdManager.getInstance();
					KikaAdView kikaView = KikaAdManager.getKikaAdView(mContext.getApplicationContext(), 0);
					if (kikaView != null) {
						facebookViewList.add(createView(kikaView));
						mFbAdCount = facebookViewList.size();
					} else {
						getLocalAdView();
					}
				} else {
					getLocalAdView();
				}
			}

		}

	}

	/**
	 * Promotion candidates, one per listed package that is not installed; stays null when all
	 * three are installed.
	 */
	private List<LocalAd> localAdList;

	/**
	 * Levels run NQMS 3, CM 2, Vault 1 and Picoo 0; no candidate carries level 0, which only marks
	 * the low end of the rotation in resetLevel.
	 */
	private int NQMS_LEVEL = 3, CM_LEVEL = NQMS_LEVEL - 1, Vault_LEVEL = CM_LEVEL - 1, Picoo_LEVEL = Vault_LEVEL - 1;

	private void getLocalAdView() {

		initLocalAdList();

	}

	/**
	 * When all three packages are installed it returns early, no card is added and mFbAdCount
	 * stays 0, so the page shows no ad. Otherwise it lists the missing ones and asks resetLevel
	 * for the stored level, which defaults to NQMS_LEVEL.
	 */
	private void initLocalAdList() {

		boolean isCoolerInstalled = CommonMethod.isPackageInstalled(mContext, "com.calretra.coolermaster");
		boolean isVaultInstalled = CommonMethod.isPackageInstalled(mContext, "com.jallaren.ps");
		boolean isNQMSInstalled = CommonMethod.isPackageInstalled(mContext, "com.nqmobile.antivirus20");

		LogUtil2.log("FacebookAndTumblr", "Local Ad state : " + isCoolerInstalled + isVaultInstalled);
		if (isCoolerInstalled && isVaultInstalled && isNQMSInstalled) {
			return;
		}

		localAdList = new ArrayList<LocalAd>();

		if (!isCoolerInstalled) {
			LocalAd ad = new LocalAd("com.calretra.coolermaster", CM_LEVEL);
			localAdList.add(ad);
		}
		if (!isVaultInstalled) {
			LocalAd ad = new LocalAd("com.jallaren.ps", Vault_LEVEL);
			localAdList.add(ad);
		}

		if (!isNQMSInstalled) {
			LocalAd ad = new LocalAd("com.nqmobile.antivirus20", NQMS_LEVEL);
			localAdList.add(ad);
		}

		LogUtil2.log("FacebookAndTumblr", "Local Ad list size : " + localAdList.size());
		int currentLevel = jallarenSpf.getInt(NQSPFManager.EnumJallaRen.localadlevelresult, NQMS_LEVEL);

		LogUtil2.log("FacebookAndTumblr", "Local Ad currnetLevel : " + currentLevel);

		resetLevel(currentLevel);
	}

	/**
	 * Adds one promotion card for the given level and sets mFbAdCount to 1; any other level, such
	 * as Picoo_LEVEL, adds nothing.
	 */
	private void initLocalAdView(int level) {
		LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (level == CM_LEVEL) {
			LogUtil2.log("FacebookAndTumblr", "Local Ad facebookViewList CM_LEVEL");
			View inflaterAd = initSelfAdView(mInflater, "self_ad_tag_cooler");
			facebookViewList.add(createView(inflaterAd));
			mFbAdCount = 1;
		} else if (level == Vault_LEVEL) {
			LogUtil2.log("FacebookAndTumblr", "Local Ad facebookViewList Vault_LEVEL");
			View inflaterAd = initSelfAdView(mInflater, "self_ad_tag_vault");
			facebookViewList.add(createView(inflaterAd));
			mFbAdCount = 1;
		} else if (level == NQMS_LEVEL) {
			View inflaterAd = initSelfAdView(mInflater, "self_ad_tag_nqms");
			facebookViewList.add(createView(inflaterAd));
			mFbAdCount = 1;
		}
		LogUtil2.log("FacebookAndTumblr", "Local Ad facebookViewList size : " + facebookViewList.size());

	}

	/**
	 * The tag goes on both the card and its download_parent view; onClick reads it from the
	 * clicked view to choose which store page to open.
	 */
	private View initSelfAdView(LayoutInflater mInflater, String tag) {

		View inflaterAd = mInflater.inflate(R.layout.self_ad_standard3, null);
		inflaterAd.setTag(tag);
		ImageView selfAdLogo = (ImageView) inflaterAd.findViewById(R.id.self_ad_logo);
		ImageView big_banner = (ImageView) inflaterAd.findViewById(R.id.self_ad_big_image);
		TextView selfAdTitle = (TextView) inflaterAd.findViewById(R.id.self_ad_name);
		TextView selfAdBody = (TextView) inflaterAd.findViewById(R.id.self_ad_desc);
		View download_parent = inflaterAd.findViewById(R.id.download_parent);
		download_parent.setOnClickListener(this);
		download_parent.setTag(tag);
		if (tag.equalsIgnoreCase("self_ad_tag_cooler")) {
			selfAdLogo.setImageResource(R.drawable.cm_logo);
			big_banner.setImageResource(R.drawable.self_cooler3);
			selfAdTitle.setText(R.string.cm_title_big);
			selfAdBody.setText(R.string.cm_big_text);
		} else if (tag.equalsIgnoreCase("self_ad_tag_vault")) {
			selfAdLogo.setImageResource(R.drawable.vault_logo);
			big_banner.setImageResource(R.drawable.self_vault3);
			selfAdTitle.setText(R.string.vault_title_little);
			selfAdBody.setText(R.string.vault_text_little);
		} else if (tag.equalsIgnoreCase("self_ad_tag_nqms")) {
			selfAdLogo.setImageResource(R.drawable.ms_logo);
			big_banner.setImageResource(R.drawable.nqms_card);
			selfAdTitle.setText(R.string.ms_title);
			selfAdBody.setText(R.string.ms_subtitle);
		}
		inflaterAd.setOnClickListener(this);
		return inflaterAd;
	}

	/**
	 * Builds post cards while fewer than three posts have parsed: the first and second successes
	 * (urlList sizes 1 and 2) each get a card, and the third (size 3 > 2) ends the loop, so ids
	 * are only 0 and 1.
	 */
	private void initTumbler() {
		if (mPostList != null && mPostList.size() > 0) {
			for (int i = 0; i < mPostList.size(); i++) {
				Posts tumblrPosts = mPostList.get(i);
				String tumblrBody = getPostBody(tumblrPosts);
				if (!TextUtils.isEmpty(tumblrBody)) {
					if (urlList.size() > mTumblrNum) {
						break;
					} else {
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						View tag_tumblr = (View) LayoutInflater.from(mContext).inflate(R.layout.ad_tumbler, null);
						tag_tumblr.setLayoutParams(lp);
						TextView title = (TextView) tag_tumblr.findViewById(R.id.textview_tumbler_title);
						TextView content = (TextView) tag_tumblr.findViewById(R.id.textview_tumbler_body);
						ImageView img = (ImageView) tag_tumblr.findViewById(R.id.image_tumbler);
						// Reads the image saved as (times - 1).jpg in the app files directory, so
						// the file name matches this post's parse order.
						mBitmap = AdDataHelper.decodeBitmap(mContext.getFilesDir().getAbsolutePath() + "/" + (times - 1) + ".jpg");
						img.setImageBitmap(mBitmap);
						bitmapList.add(mBitmap);
						setBodyTextView(tumblrBody, content);
						title.setText(tumblrPosts.getTitle());
						View result = createView(tag_tumblr);
						// The id equals the post's index in urlList, which onClick cases 0 and 1
						// rely on.
						result.setId(times - 1);
						result.setOnClickListener(this);

						tumblerViewList.add(result);
					}
				}
			}
		} else {
			// No posts at all hides the header, though addTumblrAndFaceBook may still add it to
			// the container.
			sercurityNewsParent.setVisibility(View.GONE);
		}

	}

	/**
	 * Paints covered text in the paint's link color without underline; its click does nothing.
	 */
	private class NoLineClickSpan extends ClickableSpan {

		@Override
		public void onClick(View widget) {
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(ds.linkColor);
			ds.setUnderlineText(false); // 去掉下划线
		}

	}

	/**
	 * Renders the HTML body, then lays normal style, grey color and a 14 dp size over the whole
	 * text, and sets the grey color on the view as well.
	 */
	private void setBodyTextView(String data, TextView textView) {
		Spanned fromHtml = Html.fromHtml(data, null, null);
		SpannableString ss2 = new SpannableString(fromHtml);
		ss2.setSpan(new StyleSpan(Typeface.NORMAL), 0, ss2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss2.setSpan(new NoLineClickSpan(), 0, ss2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		ss2.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.nq_969696)), 0, ss2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss2.setSpan(new StyleSpan(Typeface.NORMAL), 0, ss2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss2.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.nq_969696)), 0, ss2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		ss2.setSpan(new AbsoluteSizeSpan(14, true), 0, ss2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		textView.setText(ss2);
		textView.setTextColor(mContext.getResources().getColor(R.color.nq_969696));
	}

	private void refreshView() {
		LogUtil2.log("FacebookAndTumblr", "refreshView :...........");
		mFaceTumblrView.removeAllViews();
		addTumblrAndFaceBook();
	}

	/**
	 * open the url in a browser, if one can handle it
	 */
	private void requestBrowser(String url) {
		if (!TextUtils.isEmpty(url)) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			Uri content_url = Uri.parse(url);
			intent.setData(content_url);
			// Starting only after resolveActivity finds a handler keeps startActivity from
			// throwing ActivityNotFoundException when no app can open the URI.
			if (mContext.getPackageManager().resolveActivity(intent, 0) != null) {
				mContext.startActivity(intent);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Cases 0 and 1 are the post card ids from initTumbler; the rest are layout ids set in the
		// init methods.
		switch (v.getId()) {
		case 0:
			if (urlList != null && urlList.size() > 0) {
				requestBrowser(urlList.get(0));
			}
			break;
		case 1:
			if (urlList != null && urlList.size() > 0) {
				requestBrowser(urlList.get(1));
			}
			break;
		case R.id.battery_theme1_layout:
			if (CommonMethod.isPackageInstalled(mContext, "com.nqmobile.battery")) {
				EventTracker.trackEvent("Battery Saver", "Battery Saver Scan Result Open Click", "Optimize_" + EventTracker.getPercentLabel(mBatteryPercent), null);
				try {
					Intent intent = new Intent();
					PackageInfo pinfo = mContext.getPackageManager().getPackageInfo("com.nqmobile.battery", 0);
					int versionCode = pinfo.versionCode;
					// Versions 3 and up open the optimize screen directly; older versions open the
					// launch screen. A missing package throws NameNotFoundException, which is
					// caught below.
					if (versionCode >= 3) {
						intent.setComponent(new ComponentName("com.nqmobile.battery", "com.jallaren.mobilebattery.activity.optimize.OneKeyOptimizeActivity"));
					} else {
						intent.setComponent(new ComponentName("com.nqmobile.battery", "com.jallaren.mobilebattery.activity.launch.SplashActivity"));
					}
					mContext.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				EventTracker.trackEvent("Battery Saver", "Battery Saver Scan Result Install Click", "Optimize_" + EventTracker.getPercentLabel(mBatteryPercent), null);
				PackageUtils2.openMarket(mContext, "com.nqmobile.battery", "&referrer=utm_source%3DATF%26utm_medium%3DDialog%26utm_content%3DSavePower%26utm_campaign%3DAppresultAd");
			}

			// The click time is stored whether the app was opened or the store page was shown.
			jallarenSpf.put(NQSPFManager.EnumJallaRen.batteryOnClick, System.currentTimeMillis());
			break;
		case R.id.battery_theme2_layout:
			if (CommonMethod.isPackageInstalled(mContext, "com.nqmobile.battery")) {
				EventTracker.trackEvent("Battery Saver", "Battery Saver Scan Result Open Click", "Detect_" + EventTracker.getPercentLabel(mBatteryPercent), null);
				try {
					Intent intent = new Intent();
					PackageInfo pinfo = mContext.getPackageManager().getPackageInfo("com.nqmobile.battery", 0);
					int versionCode = pinfo.versionCode;
					if (versionCode >= 3) {
						intent.setComponent(new ComponentName("com.nqmobile.battery", "com.jallaren.mobilebattery.activity.optimize.OneKeyOptimizeActivity"));
					} else {
						intent.setComponent(new ComponentName("com.nqmobile.battery", "com.jallaren.mobilebattery.activity.launch.SplashActivity"));
					}
					mContext.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				EventTracker.trackEvent("Battery Saver", "Battery Saver Scan Result Install Click", "Detect_" + EventTracker.getPercentLabel(mBatteryPercent), null);
				PackageUtils2.openMarket(mContext, "com.nqmobile.battery", "&referrer=utm_source%3DATF%26utm_medium%3DDialog%26utm_content%3DSavePower%26utm_campaign%3DAppresultAd");
			}

			jallarenSpf.put(NQSPFManager.EnumJallaRen.batteryOnClick, System.currentTimeMillis());
			break;
		case R.id.lynx_result_layout:
			// 点击事件上报
			EventTracker.trackEvent("Ad Clicks", "Scan Resultf Lynx Click", null, null);
			PackageUtils2.openMarket(mContext, "com.picoo.lynx", "&referrer=utm_source%3DATF%26utm_medium%3DScanResult%26utm_content%3DFeatureCard%26utm_campaign%3DHidePhoto");
			break;
		case R.id.download_parent:
		// Both ids read the tag set in initSelfAdView, so a view with either id but another tag
		// falls through without action.
		case R.id.big_layout:
			if (v.getTag().toString().equalsIgnoreCase("self_ad_tag_cooler")) {
				PackageUtils2.openMarket(mContext, "com.calretra.coolermaster", "&referrer=utm_source%3DATF%26utm_medium%3DResult%26utm_content%3DBanner%26utm_campaign%3DNQself");
				EventTracker.trackEvent("Ad Clicks", "Result Page NQself Click", "CM_NQself_Banner", null);
			} else if (v.getTag().toString().equalsIgnoreCase("self_ad_tag_vault")) {
				PackageUtils2.openMarket(mContext, "com.jallaren.ps", "&referrer=utm_source%3DATF%26utm_medium%3DResult%26utm_content%3DBanner%26utm_campaign%3DNQself");
				EventTracker.trackEvent("Ad Clicks", "Result Page NQself Click", "VT_NQself_Banner", null);
			} else if (v.getTag().toString().equalsIgnoreCase("self_ad_tag_nqms")) {
				PackageUtils2.openMarket(mContext, "com.nqmobile.antivirus20", "&referrer=utm_source%3DATF%26utm_medium%3DResult%26utm_content%3DBanner%26utm_campaign%3DNQself");
				EventTracker.trackEvent("Ad Clicks", "Result Page NQself Click", "NQMS_NQself_Banner", null);
			}
			break;
		case R.id.sdcard_ad_safe_layout:
			Intent sdCardIntent = new Intent(mContext, SdCardScanActivity.class);
			sdCardIntent.putExtra("call_type", 4);
			sdCardIntent.putExtra("", "Scan Result Scan SD Card");
			// Launches the scan for a result with SDCRAD_REQUEST_CODE and sets isMeumRedPoint to
			// true.
			mContext.startActivityForResult(sdCardIntent, SDCRAD_REQUEST_CODE);
			FeaturePreferences.setBooleanConfig(mContext, NQSPFManager.EnumIMConfig.isMeumRedPoint, true);
			EventTracker.trackEvent("Scan SD Card", "Scan Result Scan SD Card Click", null, null);
			break;
		default:
			break;
		}
	}

	@Override
	public void admobAdvancedLoadFailed(int errorCode) {
	}

	@Override
	public void admobAdvancedLoadSuccess() {
	}

	@Override
	public void admobAdvancedClicked() {
		// A click is reported through both tracking calls.
		EventTracker.trackEvent("Ad Clicks", "Scan Result Admob Ad Click", "1st Ad", null);
		EventTracker.trackEvent(mContext, "Scan Result Admob Ad Click", null);
	}

	/**
	 * add facebook view and tumblr view
	 */
	private void addTumblrAndFaceBook() {
		LogUtil2.info("FacebookAndTumblr", "addTumblrAndFaceBook: mFbAdCount = " + mFbAdCount);
		// With ads, the final order from top is: recommend header (when applicable), first ad,
		// Lynx card, SD card, battery card, posts header, posts with the extra ads. Each of these
		// is inserted at index 0, so the last one added ends up on top.
		if (mFbAdCount > 0) {

			// An ad count above 0 with an empty list leaves the container entirely empty, feature
			// cards included.
			if (facebookViewList == null || facebookViewList.size() <= 0) {
				return;
			}
			// Posts are only shown when at least mTumblrNum (2) were built; the extra ads are then
			// interleaved at child positions 2 and 5 (or the end, if shorter) among the posts.
			if (tumblerViewList != null && tumblerViewList.size() >= mTumblrNum) {
				for (int i = 0; i < tumblerViewList.size(); i++) {
					// The counter grows only as posts are actually added, so getAdViews sees the
					// right total after this call.
					mTumblrAdCounts++;
					mFaceTumblrView.addView(tumblerViewList.get(i));
				}
				if (facebookViewList.size() > 1) {
					for (int i = 1; i < facebookViewList.size(); i++) {
						if (i == 1) {
							// With exactly two posts at indexes 0 and 1, index 2 places the second
							// ad after both; a third ad then goes to index min(5, 3), the end.
							mFaceTumblrView.addView(facebookViewList.get(i), 2);
						} else {
							mFaceTumblrView.addView(facebookViewList.get(i), Math.min(5, mFaceTumblrView.getChildCount()));
						}
					}
				}
			} else {
				// Fewer than two posts: the extra ads are appended and no post is shown.
				if (facebookViewList.size() > 1) {
					for (int i = 1; i < facebookViewList.size(); i++) {
						mFaceTumblrView.addView(facebookViewList.get(i));
					}
				}
			}
			mFaceTumblrView.addView(sercurityNewsParent, 0);

			if (mBatteryTheme1Layout != null) {
				// Picks theme 1 or 2 with equal odds; batteryView keeps the wrapped card for
				// getBatteryView.
				theme = new Random().nextInt(2) + 1;
				if (theme == 1) {
					batteryView = createView(mBatteryTheme1Layout);
					batteryView.setTag("battery_theme1");
					mFaceTumblrView.addView(batteryView, 0);
				} else {
					batteryView = createView(mBatteryTheme2Layout);
					batteryView.setTag("battery_theme2");
					mFaceTumblrView.addView(batteryView, 0);
				}
			}

			mFaceTumblrView.addView(sdCardParent, 0);

			if (!isInstallLynx && mLynxLayout != null) {
				lynxView = createView(mLynxLayout);
				mFaceTumblrView.addView(lynxView, 0);
			}

			mFaceTumblrView.addView(facebookViewList.get(0), 0);
			// The recommend header is shown when no AdMob factory is held, or when it holds
			// neither a success nor any loaded ad.
			if (mAdmobAdvancedFactory != null) {
				if (!mAdmobAdvancedFactory.isAdmobAdvancedSuccess() && mAdmobAdvancedFactory.getmContentAd() == null
						&& mAdmobAdvancedFactory.getmInstallAd() == null) {
					LayoutInflater mInflater = mContext.getLayoutInflater();
					View inflate = mInflater.inflate(R.layout.ad_security_news, null);
					TextView textView = (TextView) inflate.findViewById(R.id.result_ad_security_news);
					textView.setText(mContext.getResources().getString(R.string.result_ad_recommend));
					mFaceTumblrView.addView(inflate, 0);
				}
			} else {
				LayoutInflater mInflater = mContext.getLayoutInflater();
				View inflate = mInflater.inflate(R.layout.ad_security_news, null);
				TextView textView = (TextView) inflate.findViewById(R.id.result_ad_security_news);
				textView.setText(mContext.getResources().getString(R.string.result_ad_recommend));
				mFaceTumblrView.addView(inflate, 0);
			}

		} else {
			// Without ads, no battery card is shown; the posts and their header appear only when
			// at least two post cards exist.
			if (tumblerViewList != null && tumblerViewList.size() >= mTumblrNum) {
				for (int i = 0; i < tumblerViewList.size(); i++) {
					mFaceTumblrView.addView(tumblerViewList.get(i));
					mTumblrAdCounts++;
				}
				mFaceTumblrView.addView(sercurityNewsParent, 0);
			}

			mFaceTumblrView.addView(sdCardParent, 0);

			if (!isInstallLynx && mLynxLayout != null) {
				lynxView = createView(mLynxLayout);
				mFaceTumblrView.addView(lynxView, 0);
			}

			LayoutInflater mInflater = mContext.getLayoutInflater();
			View inflate = mInflater.inflate(R.layout.ad_security_news, null);
			TextView textView = (TextView) inflate.findViewById(R.id.result_ad_security_news);
			textView.setText(mContext.getResources().getString(R.string.result_ad_recommend));
			// Without ads the recommend header always ends up on top.
			mFaceTumblrView.addView(inflate, 0);
		}

	}

	/**
	 * Clears the container and lists, recycles decoded bitmaps, then releases the ad factories.
	 * bitmapList is set to null afterwards, and later null checks skip it.
	 */
	public void destroy() {
		if (mFaceTumblrView != null) {
			mFaceTumblrView.removeAllViews();
		}

		if (urlList != null && urlList.size() > 0) {
			urlList.clear();
		}

		if (facebookViewList != null && facebookViewList.size() > 0) {
			facebookViewList.clear();
		}

		if (mPostList != null && mPostList.size() > 0) {
			mPostList.clear();
		}

		if (tumblerViewList != null && tumblerViewList.size() > 0) {
			tumblerViewList.clear();
		}

		if (bitmapList != null && bitmapList.size() > 0) {
			LogUtil2.log("FacebookAndTumblr", "bitmapList : " + bitmapList.size());
			for (int i = 0; i < bitmapList.size(); i++) {
				Bitmap bitmap = bitmapList.get(i);
				if (bitmap != null) {
					bitmap.recycle();
				}
			}
			bitmapList.clear();
			bitmapList = null;
		}

		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}

		if (fbAdViewFactory != null) {

			// The listener is removed before destroyAds so no callback reaches this object during
			// teardown.
			fbAdViewFactory.removeFaceBookAdListener();
			fbAdViewFactory.destroyAds();
		}

		if (mAdmobAdvancedFactory != null) {
			mAdmobAdvancedFactory.destroy();
		}

	}

	/**
	 * Lays out the cards, then either notifies the observer at once (no ad and no post) or starts
	 * the animation. A 3000 ms timer on ResultActivity.handler notifies again in every case, so
	 * the observer may be called more than once and must tolerate repeats. Exceptions are printed
	 * and swallowed.
	 */
	public void getAdViews() {
		try {
			addTumblrAndFaceBook();
			if (mFbAdCount + mTumblrAdCounts == 0) {
				if (mObserver != null) {
					mObserver.onFaceTumblerAnimEnd();
				}

			} else {
				initAnimation();
			}

			ResultActivity.handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (mObserver != null) {
						mObserver.onFaceTumblerAnimEnd();
					}
				}
			}, 3000);

			LogUtil2.log("FacebookAndTumblr", "getAdViews :...........");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public boolean isAdmobLoadSuccess() {

		// Returns false whenever addAd did not take the AdMob path.
		return mAdmobAdvancedFactory != null ? mAdmobAdvancedFactory.isAdmobAdvancedSuccess() : false;
	}

	/**
	 * count is 1-based: 1 returns the first ad card; a count larger than the list gives null, and
	 * count must be at least 1.
	 */
	public View getView(int count) {
		View view = null;
		if (facebookViewList != null && facebookViewList.size() > 0) {
			int size = facebookViewList.size();
			if (size >= count) {
				view = facebookViewList.get(count - 1);
			}
		}

		return view;
	}

	public View getSdCardView() {
		// refreshSdcardLayout replaces this field, so the returned view reflects the latest
		// refresh.
		return sdCardParent;
	}

	public View getBatteryView() {
		// Null until addTumblrAndFaceBook shows a battery card, which happens only with ads and
		// the battery constructor.
		return batteryView;
	}

	public View getLynxView() {
		// Null unless addTumblrAndFaceBook added the Lynx card.
		return lynxView;
	}

	public interface FacebootumblrAdAnimEndListener {
		void onFaceTumblerAnimEnd();
	}

	/**
	 * set facbooktumbler view paddding
	 * 
	 * @param view
	 *            view
	 */
	private void setAdViewPadding(View view) {
		// Pads left, top and right by the shared dimension and leaves the bottom at 0.
		int padding = mContext.getResources().getDimensionPixelSize(R.dimen.nq_ad_tumbler_commen_padding);
		view.setPadding(padding, padding, padding, 0);
	}

	/**
	 * set facbooktumbler padding line
	 */

	private void setPaddingAndLine() {

		// remove(i) followed by add(i) keeps the index of each entry, so the loop wraps each
		// original entry exactly once.
		if (facebookViewList != null && facebookViewList.size() > 0) {
			for (int i = 0; i < facebookViewList.size(); i++) {

				setAdViewPadding(facebookViewList.get(i));
				LinearLayout linearLayout = createView(facebookViewList.get(i));
				facebookViewList.remove(i);
				facebookViewList.add(i, linearLayout);

			}
		}

	}

	/**
	 * Builds a card for a loaded native ad and appends it to facebookViewList; it is not added to
	 * the container, so it shows only if the list is laid out afterwards. The count is updated
	 * only when the container exists.
	 */
	public void inflateAd(NativeAd nativeAd, Context context) {

		LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		LinearLayout mAdView = (LinearLayout) mInflater.inflate(R.layout.ad_unit_facebook, null);

		// The layout is inflated before this check, so a null or unloaded ad returns with nothing
		// added.
		if (nativeAd == null || !nativeAd.isAdLoaded()) {
			return;
		}

		ImageView nativeAdIcon = (ImageView) mAdView.findViewById(R.id.nativeAdIcon);
		TextView nativeAdTitle = (TextView) mAdView.findViewById(R.id.nativeAdTitle);
		TextView nativeAdBody = (TextView) mAdView.findViewById(R.id.nativeAdBody);
		MediaView nativeAdMedia = (MediaView) mAdView.findViewById(R.id.nativeAdMedia);
		TextView nativeAdSocialContext = (TextView) mAdView.findViewById(R.id.nativeAdSocialContext);
		Button nativeAdCallToAction = (Button) mAdView.findViewById(R.id.nativeAdCallToAction);
		RatingBar ratingView = (RatingBar) mAdView.findViewById(R.id.nativeAdStarRating);
		LinearLayout ad_choice_linear = (LinearLayout) mAdView.findViewById(R.id.adChoicesView_ll);
		AdChoicesView adChoicesView = new AdChoicesView(mContext, nativeAd, true);
		ad_choice_linear.addView(adChoicesView);
		nativeAdMedia.setFocusable(false);
		nativeAdMedia.setEnabled(false);
		nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
		nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
		nativeAdCallToAction.setVisibility(View.VISIBLE);
		nativeAdTitle.setText(nativeAd.getAdTitle());
		nativeAdBody.setText(nativeAd.getAdBody());

		NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), nativeAdIcon);

		NativeAd.Image adCoverImage = nativeAd.getAdCoverImage();
		int originalWidth = adCoverImage.getWidth();
		int origianlHeight = adCoverImage.getHeight();

		// Get Screen size
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;

		// scale the cover to screen width, at most a third of the screen height
		double zoomFactor = (double) screenWidth / originalWidth;
		int w = screenWidth;
		int h = (int) (origianlHeight * zoomFactor);
		int finalH = Math.min(h, screenHeight / 3);

		LogUtil2.log("FacebookAndTumblr", "url" + adCoverImage.getUrl());

		// 设置为满屏
		android.widget.FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, finalH);
		nativeAdMedia.setLayoutParams(layoutParams);

		nativeAdMedia.setNativeAd(nativeAd);

		NativeAd.Rating rating = nativeAd.getAdStarRating();
		if (rating != null) {
			ratingView.setVisibility(View.VISIBLE);
			ratingView.setNumStars((int) rating.getScale());
			ratingView.setRating((float) rating.getValue());

		} else {
			ratingView.setVisibility(View.GONE);
		}
		// Registers the whole card with the ad SDK so that clicks on it are handled as ad clicks.
		nativeAd.registerViewForInteraction(mAdView);

		setAdViewPadding(mAdView);
		LinearLayout linearLayout = createView(mAdView);
		facebookViewList.add(linearLayout);
		LogUtil2.log("test", "-----------------facebookViewList size=" + facebookViewList.size());

		if (mFaceTumblrView != null) {
			mFaceTumblrView.setBackgroundColor(Color.WHITE);
			// Keeps the count in step with the list so addTumblrAndFaceBook takes the ad branch.
			mFbAdCount = facebookViewList.size();
		}
	}

	public void setmObserver(FacebootumblrAdAnimEndListener mObserver) {
		this.mObserver = mObserver;
	}

	public String getmBatteryPercent() {
		return mBatteryPercent;
	}

	/**
	 * When LanguageAdapter.getLanguage() returns anything but "1", the text is limited to two
	 * lines with an end ellipsis at 12 sp.
	 */
	private void set2LinesTv(TextView textView) {
		String language = LanguageAdapter.getLanguage();
		boolean isEn = language.equalsIgnoreCase("1");
		if (!isEn) {
			textView.setMaxLines(2);
			textView.setEllipsize(TextUtils.TruncateAt.END);
			textView.setTextSize(12);
		}
	}

	/**
	 * Replaces the SD card card found by its tag at the same child index. lastSize below 1, or a
	 * container without the card, leaves the view unchanged. Example: lastSize 5, currentSize 2,
	 * unfinished shows sdcard_tips7 with 3.
	 */
	public void refreshScard(int lastSize, int currentSize, boolean isFinished) {
		if (lastSize >= 1) {
			int index = -1;
			if (mFaceTumblrView != null && mFaceTumblrView.getChildCount() > 0) {
				final int childCount = mFaceTumblrView.getChildCount();
				for (int i = 0; i < childCount; i++) {
					View child = mFaceTumblrView.getChildAt(i);
					if (child.getTag() != null && child.getTag().equals(viewTag_Sdcard)) {
						index = i;
						break;
					}
				}
			}
			if (index != -1) {
				mFaceTumblrView.removeViewAt(index);
				refreshSdcardLayout(lastSize, currentSize, isFinished, index);
			}
		}
	}

	@SuppressLint("StringFormatInvalid")
	private void refreshSdcardLayout(int lastSize, int currentSize, boolean isFinished, int index) {
		LogUtil2.log("test", "---refreshSdcard refreshSdcardLayout");

		sdCardParent = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.sdcard_ad_safe_layout, null);
		TextView safeTv = (TextView) sdCardParent.findViewById(R.id.sdcard_ad_safe_layout_size);

		if (isFinished) {
			safeTv.setText(Html.fromHtml(mContext.getResources().getString(R.string.sdcard_tips6, lastSize)));
		} else {
			safeTv.setText(Html.fromHtml(mContext.getString(R.string.sdcard_tips7, Math.abs(lastSize - currentSize))));
		}

		set2LinesTv(safeTv);

		sdCardParent.setTag(viewTag_Sdcard);
		sdCardParent.findViewById(R.id.sdcard_ad_safe_layout).setOnClickListener(this);
		mFaceTumblrView.addView(sdCardParent, index);
	}

	/**
	 * Shows the candidate at the given level and stores level - 1 for the next call, wrapping from
	 * -1 to NQMS_LEVEL. Without a match it tries the next lower level. Example with CM installed:
	 * the list holds Vault and NQMS; stored 2 finds nothing, 1 shows Vault and stores 0; next time
	 * 0 finds nothing, wraps to 3 and shows NQMS.
	 */
	private void resetLevel(int level) {
		if (localAdList == null || localAdList.size() <= 0) {
			return;
		}
		for (int i = 0; i < localAdList.size(); i++) {
			LocalAd localAd = localAdList.get(i);
			if (localAd.getLevel() == level) {
				initLocalAdView(level);
				int nextLevel = level - 1;
				if (nextLevel < Picoo_LEVEL) {
					nextLevel = NQMS_LEVEL;
				}
				jallarenSpf.put(NQSPFManager.EnumJallaRen.localadlevelresult, nextLevel);
				return;
			}
		}
		// A stored level outside 0..3 shows no card; inside that range the search ends within one
		// cycle, since the list is non-empty and its levels lie between 1 and 3.
		if (level <= NQMS_LEVEL && level >= Picoo_LEVEL) {
			int nextLevel = level - 1;
			if (nextLevel >= Picoo_LEVEL) {
				resetLevel(nextLevel);
			} else {
				resetLevel(NQMS_LEVEL);
			}
		}
	}
}
