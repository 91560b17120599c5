/*
 * Adapts Google unified native ads to the CustomFeedList contract. The constructor builds one
 * AdLoader whose load callback collects ads into a list guarded by mLock. The callback reports
 * success or NO_FILL to the feed listener once the loader stops or the requested count is reached.
 * loadAd resets that list and records the count the callback compares against. getFeedList wraps
 * the collected ads as Feed objects and remembers them so click callbacks can find them. getView
 * binds one ad into a NativeAdLayout inside a UnifiedNativeAdView, and destroy releases every
 * collected ad.
 */
package com.tornerel.ads.mediation.feedlist;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.tornerel.ads.core.api.ad.feedlist.Feed;
import com.tornerel.ads.core.api.ad.feedlist.FeedData;
import com.tornerel.ads.core.api.ad.feedlist.FeedType;
import com.tornerel.ads.core.api.ad.nativead.layout.InteractiveArea;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.api.utils.ScreenUtil;
import com.tornerel.ads.core.custom.CustomFeedList;
import com.tornerel.ads.mediation.helper.GoogleAdHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BaseGoogleFeedList extends CustomFeedList<UnifiedNativeAd> {

	/**
	 * Kept for building MediaView, UnifiedNativeAdView and the label view in getView.
	 */
	private Context mContext;
	AdLoader mAdLoader;
	private AdListener mAdListener;

	private List<UnifiedNativeAd> mNativeAdList = new ArrayList<>();
	/**
	 * Target number of ads for the current load, copied from getCount() in loadAd and read by the
	 * load callback.
	 */
	private int mCount;
	/**
	 * Guards mNativeAdList, which the load callback fills while getFeedList and destroy read or
	 * clear it.
	 */
	private final Object mLock = new Object();
	/**
	 * Every Feed handed out by getFeedList, searched by Feed.findFeed when a click has to be
	 * matched to a feed.
	 */
	private List<Feed<UnifiedNativeAd>> mFeedList = new ArrayList<>();

	BaseGoogleFeedList(Context context, ILineItem lineItem) {
		super(context, lineItem);
		mContext = context;
		// Helper setup uses the line item's server extras before the ad unit id is read from the
		// same extras below.
		GoogleAdHelper.init(context, lineItem.getServerExtras());

		// Video ads start muted; these options are attached to the loader at build time.
		VideoOptions videoOptions = new VideoOptions.Builder()
				.setStartMuted(true)
				.build();
		NativeAdOptions adOptions = new NativeAdOptions.Builder()
				.setVideoOptions(videoOptions)
				.build();

		AdLoader.Builder builder = new AdLoader.Builder(mContext, GoogleAdHelper.getAdUnitId(lineItem.getServerExtras()));
		builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
			@Override
			public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
				// Called once per ad, so each ad is appended under the lock to stay consistent
				// with getFeedList and destroy.
				synchronized (mLock) {
					if (ad != null) {
						LogUtil.d(TAG, "onUnifiedNativeAdLoaded");
						mNativeAdList.add(ad);
					}
					// Reports only when the loader has finished or the target count is met. For
					// example, with mCount 3 the first two ads report nothing and the third fires
					// onAdLoaded; if the loader stops after two, the second fires onAdLoaded with
					// two ads; if it stops with none, NO_FILL is reported.
					if (!mAdLoader.isLoading() || mNativeAdList.size() == mCount) {
						if (mNativeAdList.isEmpty()) {
							getFeedAdListener().onAdFailedToLoad(AdError.NO_FILL().appendError("onUnifiedNativeAdLoaded But List is Empty"));
						} else
							getFeedAdListener().onAdLoaded();
					}
				}
			}
		});
		mAdListener = new AdListener() {
			@Override
			public void onAdLoaded() {
			}

			@Override
			public void onAdImpression() {
				// The SDK callback does not say which ad was shown, so no feed is passed.
				getFeedAdListener().onAdShown(null);
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				getFeedAdListener().onAdFailedToLoad(GoogleAdHelper.getAdError(errorCode));
			}

			@Override
			public void onAdOpened() {
				// The listener cannot tell which ad was clicked, so a feed is passed only when
				// exactly one ad was requested and loaded; otherwise the click is reported with
				// null.
				if (getCount() == 1 && !mNativeAdList.isEmpty()) {
					Feed<UnifiedNativeAd> feed = Feed.findFeed(mNativeAdList.get(0), mFeedList);
					getFeedAdListener().onAdClicked(feed);
				} else
					getFeedAdListener().onAdClicked(null);
			}

			@Override
			public void onAdLeftApplication() {
				LogUtil.d(TAG, "onAdLeftApplication");
			}

			@Override
			public void onAdClosed() {
				getFeedAdListener().onAdClosed(null);
			}

			@Override
			public void onAdClicked() {
			}
		};
		// mAdLoader is assigned only after the listener is built; the load callback reads it
		// through isLoading.
		mAdLoader = builder.withNativeAdOptions(adOptions).withAdListener(mAdListener).build();
	}

	@Override
	protected void loadAd() {
		synchronized (mLock) {
			// Clears ads from any earlier load so the callback's size check starts at zero.
			mNativeAdList.clear();
		}
		mCount = getCount();
	}

	@Override
	public List<Feed<UnifiedNativeAd>> getFeedList() {
		List<Feed<UnifiedNativeAd>> feedList = new ArrayList<>();
		// Builds a fresh Feed for each ad on every call, and appends all of them to mFeedList for
		// later lookup.
		synchronized (mLock) {
			for (UnifiedNativeAd ad : mNativeAdList) {
				Feed<UnifiedNativeAd> feed = new Feed<>(this, ad);
				feed.setFeedData(getFeedData(ad));
				feedList.add(feed);
			}
			mFeedList.addAll(feedList);
			return feedList;
		}
	}

	/**
	 * Copies text assets as they are, then picks the type: LARGE_IMAGE when any image has a URI,
	 * then VIDEO if the ad has video content, so video wins when both apply.
	 */
	private FeedData getFeedData(UnifiedNativeAd ad) {
		FeedData feedData = new FeedData();
		feedData.setTitle(ad.getHeadline());
		feedData.setBody(ad.getBody());
		feedData.setAdvertiser(ad.getAdvertiser());
		feedData.setCallToAction(ad.getCallToAction());

		NativeAd.Image icon = ad.getIcon();
		if (icon != null && icon.getUri() != null) {
			feedData.setIconUrl(icon.getUri().toString());
		}

		List<NativeAd.Image> images = ad.getImages();
		if (images != null && !images.isEmpty()) {
			// Only the first image with a non-null URI is used; the loop stops there.
			for (NativeAd.Image image : images) {
				if (image.getUri() != null) {
					feedData.setImageUrl(image.getUri().toString());
					feedData.setFeedType(FeedType.LARGE_IMAGE);
					break;
				}
			}
		}

		VideoController videoController = ad.getVideoController();
		if (videoController != null && videoController.hasVideoContent()) {
			feedData.setFeedType(FeedType.VIDEO);
		}

		Double starRating = ad.getStarRating();
		if (starRating != null) {
			// The rating is stored as text, such as 4.5 becoming "4.5"; with no rating the field
			// is left unset.
			feedData.setRating(starRating.toString());
		}

		feedData.setPrice(ad.getPrice());
		feedData.setStore(ad.getStore());

		return feedData;
	}

	@Override
	public FeedType getFeedType(@NonNull UnifiedNativeAd ad) {
		VideoController videoController = ad.getVideoController();
		if (videoController != null && videoController.hasVideoContent()) {
			return FeedType.VIDEO;
		}
		// Any ad without video content counts as LARGE_IMAGE, even when it has no images.
		return FeedType.LARGE_IMAGE;
	}

	@Override
	protected View getView(@NonNull UnifiedNativeAd ad, FeedType feedType, NativeAdLayout layout) {
		layout.setTitle(ad.getHeadline());
		layout.setBody(ad.getBody());
		layout.setAdvertiser(ad.getAdvertiser());
		layout.setCallToAction(ad.getCallToAction());

		NativeAd.Image icon = ad.getIcon();
		if (icon != null) {
			// A ready drawable is preferred; the URI string is used only when no drawable is
			// present.
			if (icon.getDrawable() != null) {
				layout.setIcon(icon.getDrawable());
			} else if (icon.getUri() != null) {
				layout.setIcon(icon.getUri().toString());
			}
		}

		MediaView mediaView = null;
		// A MediaView is created only if the layout has a slot for it and the ad has an image or
		// video to show.
		if (layout.hasMediaViewLayout() && hasMedia(ad)) {
			mediaView = new MediaView(mContext);
			layout.setMediaView(mediaView);
		}

		layout.setAdChoicesView(getAdChoicesView());

		Double starRating = ad.getStarRating();
		if (starRating != null) {
			layout.setRating(starRating);
		}
		layout.setPrice(ad.getPrice());
		layout.setStore(ad.getStore());

		UnifiedNativeAdView adView = new UnifiedNativeAdView(mContext);
		// The layout's root goes inside the SDK ad view, and only the parts the interactive area
		// enables are registered as asset views.
		adView.addView(layout.getRootLayout());

		InteractiveArea interactiveArea = layout.getInteractiveArea();
		if (interactiveArea.hasTitle()) {
			adView.setHeadlineView(layout.getTitle());
		}
		if (interactiveArea.hasBody()) {
			adView.setBodyView(layout.getBody());
		}
		if (interactiveArea.hasAdvertiser()) {
			adView.setAdvertiserView(layout.getAdvertiser());
		}
		if (interactiveArea.hasCallToAction()) {
			adView.setCallToActionView(layout.getCallToAction());
		}
		if (mediaView != null) {
			adView.setMediaView(mediaView);
		}

		if (interactiveArea.hasIconLayout()) {
			adView.setIconView(layout.getIconLayout());
		}
		if (interactiveArea.hasStore()) {
			adView.setStoreView(layout.getStore());
		}
		if (interactiveArea.hasPrice()) {
			adView.setPriceView(layout.getPrice());
		}
		if (interactiveArea.hasRatingTextView() || interactiveArea.hasRatingBar()) {
			adView.setStarRatingView(layout.getRatingView());
		}

		// Binding happens last, after all asset views are assigned.
		adView.setNativeAd(ad);
		return adView;
	}

	private boolean hasMedia(UnifiedNativeAd ad) {
		List<NativeAd.Image> images = ad.getImages();
		if (images != null && !images.isEmpty()) {
			NativeAd.Image image = images.get(0);
			// Since && binds tighter than ||, this is true for a drawable, or for a non-null,
			// non-empty URI. Only the first image is checked.
			if (image.getDrawable() != null || image.getUri() != null && !TextUtils.isEmpty(image.getUri().toString())) {
				return true;
			}
		}

		VideoController videoController = ad.getVideoController();
		if (videoController != null && videoController.hasVideoContent()) {
			return true;
		}

		return false;
	}

	/**
	 * Builds a small "AD" label with 6dp by 2dp padding and 10dip text, used as the ad choices
	 * view in getView.
	 */
	private View getAdChoicesView() {
		TextView adChoice = new TextView(mContext);
		adChoice.setPadding(ScreenUtil.dp2px(mContext,6), ScreenUtil.dp2px(mContext,2), ScreenUtil.dp2px(mContext,6), ScreenUtil.dp2px(mContext,2));
		adChoice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
		adChoice.setTextColor(Color.parseColor("#03AECD"));
		adChoice.setText("AD");
		adChoice.setBackgroundColor(Color.parseColor("#EAEAEA"));
		return adChoice;
	}

	@Override
	protected void destroy() {
		synchronized (mLock) {
			// Destroys each collected ad and empties the list under the lock, so the load callback
			// cannot add to it while it is cleared.
			for (UnifiedNativeAd ad : mNativeAdList) {
				ad.destroy();
			}
			mNativeAdList.clear();
		}
	}
}
