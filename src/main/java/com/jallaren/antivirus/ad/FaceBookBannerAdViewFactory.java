/*
 * Requests native ads through the Facebook ads SDK and turns loaded ads into inflated banner
 * views. requestAd stores the placement id and count, creates a NativeAd with this object as its
 * listener and starts loading. onAdLoaded puts the loaded ad in the held list and passes that list
 * to the registered FaceBookAdLoadListener, while onError reports failure and clears the success
 * flag. initFaceBookView takes a list of ads and fills facebookViewList through inflateAd for
 * getAdView to return. The one shared instance from getInstance keeps the ad list, view list and
 * flag across these calls, and destroyAds releases the held ads.
 */
package com.jallaren.antivirus.ad;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.jallaren.antivirus.util.LogUtil2;
import com.telromex.antivirus.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FaceBookBannerAdViewFactory implements AdListener {
	public static final String TAG = "FacebookAdBanner";

	private String facebookAdId;

	/**
	 * Starts at 1, so the guard in requestAd cannot throw on the first request; later calls
	 * overwrite it.
	 */
	private int facebookAdNum = 1;

	private NativeAd nativeAd;

	/**
	 * onAdLoaded clears this before adding, so each load leaves at most the one loaded ad here
	 * unless a caller changes the list returned by getNativeAd.
	 */
	private ArrayList<NativeAd> nativeAdList;

	private static FaceBookBannerAdViewFactory mFBBannerAdFactory;

	/**
	 * Filled by inflateAd, cleared by initFaceBookView only when it gets a non-empty list, and
	 * handed out directly by getAdView.
	 */
	private ArrayList<View> facebookViewList;

	/**
	 * Set true by onAdLoaded and false by onError.
	 */
	private boolean isFaceBookADLoadSuccessful = false;

	// 创建单例
	private FaceBookBannerAdViewFactory() {
		nativeAdList = new ArrayList<NativeAd>();
		facebookViewList = new ArrayList<View>();
	}

	private void addTestDevices() {
		Collection<String> deviceids = new ArrayList<String>();
		deviceids.add("53bb18dc4baac2d1f83feb52f32795db");
		deviceids.add("c596bf7f1468421945986c008fe45d77");
		deviceids.add("96e17b830422031c07fdccc6b60fa424");
		deviceids.add("4808d5a799331b9e2a3c8d6b8bd483cb");
		deviceids.add("c2be3aeb4b604416052a95d31c1f1971");
		deviceids.add("264bf3af983951d877a817dce53ac02b");
		deviceids.add("650d8950f1340ad6d285542060b16777");
		deviceids.add("f386b45df0394a8aceb78e1ddcb691cf");
		AdSettings.addTestDevices(deviceids);
	}

	/**
	 * Creates the instance on the first call; every later call returns that same object, so all
	 * callers share its lists, flag and listener.
	 */
	public static FaceBookBannerAdViewFactory getInstance() {
		if (mFBBannerAdFactory == null) {
			mFBBannerAdFactory = new FaceBookBannerAdViewFactory();
		}
		return mFBBannerAdFactory;
	}

	/**
	 * Returns without adding a view when the ad is null or not yet loaded. The layout root must be
	 * a LinearLayout holding the ids looked up below, or a cast or null access fails. The finished
	 * view is registered for ad clicks and appended to facebookViewList.
	 */
	private void inflateAd(final NativeAd nativeAd, Context context,
			int layoutId) {
		LayoutInflater li = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout adView = (LinearLayout) li.inflate(layoutId, null);

		if (nativeAd == null || !nativeAd.isAdLoaded()) {
			return;
		}

		// Add AdIcon (mandatory)
		ImageView nativeAdIcon = (ImageView) adView
				.findViewById(R.id.nativeAdIcon);
		// Add AdTitle (mandatory)
		TextView nativeAdTitle = (TextView) adView
				.findViewById(R.id.nativeAdTitle);
		// Add AdBody (mandatory)
		TextView nativeAdBody = (TextView) adView.findViewById(R.id.nativeAdBody);
		MediaView nativeAdMedia = (MediaView) adView
				.findViewById(R.id.nativeAdMedia);
		// Add AdCallToAction (mandatory)
		final Button nativeAdCallToAction = (Button) adView
				.findViewById(R.id.nativeAdCallToAction);

		LinearLayout adChoicesContainer = (LinearLayout) adView
				.findViewById(R.id.adChoicesView_ll);
		AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
		adChoicesContainer.addView(adChoicesView);
		adChoicesContainer.setVisibility(View.VISIBLE);

		View tv = adView.findViewById(R.id.ad_label_text);
		tv.setVisibility(View.GONE);
		nativeAdMedia.setFocusable(false);
		nativeAdMedia.setEnabled(false);

		// Runs after layout, when getLineCount reflects the text set below; a call-to-action that
		// wraps to three lines drops to 12sp, while one or two lines keep their size.
		nativeAdCallToAction.post(new Runnable() {
			@Override
			public void run() {
				if (nativeAdCallToAction.getLineCount() > 2) {
					nativeAdCallToAction.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				}
			}
		});
		nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
		nativeAdCallToAction.setVisibility(View.VISIBLE);

		nativeAdTitle.setText(nativeAd.getAdTitle());
		nativeAdBody.setText(nativeAd.getAdBody());

		// Downloading and setting the ad icon.
		NativeAd.Image adIcon = nativeAd.getAdIcon();
		NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);

		NativeAd.Image adCoverImage = nativeAd.getAdCoverImage();
		// Logs the cover and icon URLs only when both are present.
		if (adCoverImage.getUrl() != null && adIcon.getUrl() != null) {
			LogUtil2.log("tag", "url" + adCoverImage.getUrl()
					+ " adIcon url = " + adIcon.getUrl());
		}
		nativeAdMedia.setNativeAd(nativeAd);
		nativeAd.registerViewForInteraction(adView);

		facebookViewList.add(adView);
	}

	/**
	 * Unregisters and destroys each held ad, then empties the list; views already in
	 * facebookViewList are left in place.
	 */
	public void destroyAds() {
		if (nativeAdList != null) {
			for (NativeAd nativeAd : nativeAdList) {
				nativeAd.unregisterView();
				nativeAd.destroy();
			}
			nativeAdList.clear();
		}
	}

	public ArrayList<View> getAdView() {
		return facebookViewList;
	}

	public List<NativeAd> getNativeAd() {
		return this.nativeAdList;
	}

	/**
	 * A null or empty list changes nothing, keeping earlier views. Otherwise the views are cleared
	 * and one is inflated per ad, but only while the stored facebookAdId equals, ignoring case,
	 * the literal below; any other id leaves the view list empty.
	 */
	public void initFaceBookView(int facebookLayoutId, Context context,
			List<NativeAd> facebookAdList, boolean useGoogle) {
		if (facebookAdList != null && facebookAdList.size() > 0) {
			facebookViewList.clear();
			for (int i = 0; i < facebookAdList.size(); i++) {
				if ("YOUR_FACEBOOK_PLACEMENT_ID"
						.equalsIgnoreCase(this.facebookAdId)) {
					inflateAd(facebookAdList.get(i), context, facebookLayoutId);
				}
			}
		}
	}

	public boolean isFaceBookADLoadSuccessful() {
		return isFaceBookADLoadSuccessful;
	}

	private FaceBookAdLoadListener adLoadListener;
	/**
	 * Stamped when a request starts so the load and error logs can print elapsed milliseconds.
	 */
	private long myRequestTime = 0;

	@Override
	public void onAdClicked(Ad ad) {
	}

	@Override
	public void onAdLoaded(Ad ad) {
		LogUtil2.debug("FacebookAndTumblr", "RequstFaceBook Ad onAdsLoaded successed, now time is:" + (System.currentTimeMillis()-myRequestTime));
		if (nativeAdList != null) {
			nativeAdList.clear();
		}
		isFaceBookADLoadSuccessful = true;
		if (ad != null) {
			if (ad instanceof NativeAd) {
				NativeAd loadedAd = (NativeAd) ad;
				loadedAd.setMediaViewAutoplay(false); // 强制取消MediaView自动播放
				nativeAdList.add(loadedAd);
			}
		}
		if (adLoadListener != null) {
			adLoadListener.onFaceBookAdLoadSuccess(nativeAdList);
		}
	}

	/**
	 * Loading is asynchronous: results arrive later through onAdLoaded or onError on this object.
	 * Each call replaces nativeAd, so removeFaceBookAdListener acts only on the latest request.
	 */
	public void requestAd(Context context, int facebookAdNum, String facebookAdId) {
		if (this.facebookAdId == null && this.facebookAdNum == 0) {
			throw new RuntimeException(
					"facebookAdId cannot be null or facebookAdNum cannot be 0");
		}
		try {
			// Any exception from creating the cookie sync manager is printed and the request goes
			// on.
			if (Build.VERSION.SDK_INT < 21) {
				CookieSyncManager.createInstance(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.facebookAdNum = facebookAdNum;
		this.facebookAdId = facebookAdId;
		myRequestTime = System.currentTimeMillis();
		LogUtil2.debug("FacebookAndTumblr", "startRequstFaceBook Ad, now time is:" + myRequestTime);
		nativeAd = new NativeAd(context, facebookAdId);

		addTestDevices();

		if (nativeAd != null) {
			nativeAd.setAdListener(this);
			nativeAd.loadAd();
			LogUtil2.log("FacebookAndTumblr", "facebook sdk is connenct the net");
		}
	}

	/**
	 * The listener is told before the flag is cleared, so during onFaceBookAdLoadFail
	 * isFaceBookADLoadSuccessful still holds its previous value.
	 */
	@Override
	public void onError(Ad ad, AdError adError) {
		LogUtil2.debug("FacebookAndTumblr", "RequstFaceBook Ad onAdError successed, now time is:" + (System.currentTimeMillis()-myRequestTime));
		if (adLoadListener != null) {
			adLoadListener.onFaceBookAdLoadFail();
		}
		isFaceBookADLoadSuccessful = false;
		// adError is dereferenced here, after the listener has already been told of the failure.
		LogUtil2.log(
				"FacebookAndTumblr",
				"facebook onerror: " + adError.getErrorMessage() + "--code"
						+ adError.getErrorCode() + isFaceBookADLoadSuccessful);
	}

	/**
	 * Holds a single listener; a new call replaces the old one, and null stops load callbacks.
	 */
	public void setAdLoadListener(FaceBookAdLoadListener listener) {
		this.adLoadListener = listener;
	}

	/**
	 * Detaches this object from the current ad so its later callbacks are not delivered here; the
	 * adLoadListener field stays set.
	 */
	public void removeFaceBookAdListener() {
		if (nativeAd != null) {
			nativeAd.setAdListener(null);
		}
	}
}
