/*
 * Adapts MoPub native ads to the CustomFeedList contract, holding one ad at a time. The
 * constructor sets up the MoPub helper, creates a MoPubNative whose network listener stores the
 * loaded ad and reports load or failure, and registers video and static renderers. loadAd updates
 * consent and sends the request at once or after SDK initialization finishes. getFeedList wraps
 * the stored ad as a single Feed, and getView attaches impression and click reporting before
 * delegating layout filling to MoPubHelper.
 */
package com.tornerel.ads.mediation.feedlist;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.mopub.common.MoPub;
import com.mopub.common.SdkInitializationListener;
import com.mopub.nativeads.BaseNativeAd;
import com.mopub.nativeads.MediaViewBinder;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.MoPubVideoNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.StaticNativeAd;
import com.mopub.nativeads.VideoNativeAd;
import com.mopub.nativeads.ViewBinder;
import com.tornerel.ads.core.api.ad.feedlist.Feed;
import com.tornerel.ads.core.api.ad.feedlist.FeedData;
import com.tornerel.ads.core.api.ad.feedlist.FeedType;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomFeedList;
import com.tornerel.ads.mediation.helper.MoPubHelper;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class MoPubFeedList extends CustomFeedList<NativeAd> {
	private MoPubNative mMoPubNative;
	private NativeAd mNativeAd;
	private List<Feed<NativeAd>> mFeedList = new ArrayList<>();

	public MoPubFeedList(Context context, ILineItem lineItem) {
		super(context, lineItem);
		MoPubHelper.init(context, lineItem.getServerExtras());
	    mMoPubNative = new MoPubNative(context, MoPubHelper.getAdUnitId(lineItem.getServerExtras()),
				new MoPubNative.MoPubNativeNetworkListener() {
					@Override
					public void onNativeLoad(NativeAd nativeAd) {
						// Only the latest ad is kept; each successful load replaces the previous
						// one.
						mNativeAd = nativeAd;
						getFeedAdListener().onAdLoaded();
					}

					@Override
					public void onNativeFail(NativeErrorCode errorCode) {
						getFeedAdListener().onAdFailedToLoad(MoPubHelper.getAdError(errorCode));
					}
				});
		registerAdRenderer();
	}

	private void registerAdRenderer() {
		// Both binders are built with layout id 0.
		MediaViewBinder mediaViewBinder = new MediaViewBinder.Builder(0).build();
		MoPubVideoNativeAdRenderer videoRenderer = new MoPubVideoNativeAdRenderer(mediaViewBinder);
		ViewBinder adViewBinder = new ViewBinder.Builder(0).build();
		MoPubStaticNativeAdRenderer staticRenderer = new MoPubStaticNativeAdRenderer(adViewBinder);

		mMoPubNative.registerAdRenderer(videoRenderer);
		mMoPubNative.registerAdRenderer(staticRenderer);
	}

	@Override
	protected void loadAd() {
		MoPubHelper.updateConsent();

		// If the SDK is not ready yet, the request waits for the registered init listener and then
		// runs loadAdImpl.
		if (MoPub.isSdkInitialized()) {
			loadAdImpl();
		} else {
			LogUtil.d(TAG, "Wait MoPub Init");
			MoPubHelper.registerInitListener(new SdkInitializationListener() {
				@Override
				public void onInitializationFinished() {
					loadAdImpl();
				}
			});
		}
	}

	private void loadAdImpl() {
		// Asks for title, text, call to action, main image, icon and star rating.
		EnumSet<RequestParameters.NativeAdAsset> desiredAssets = EnumSet.of(
				RequestParameters.NativeAdAsset.TITLE,
				RequestParameters.NativeAdAsset.TEXT,
				RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT,
				RequestParameters.NativeAdAsset.MAIN_IMAGE,
				RequestParameters.NativeAdAsset.ICON_IMAGE,
				RequestParameters.NativeAdAsset.STAR_RATING
		);
		RequestParameters rp = new RequestParameters.Builder()
				.desiredAssets(desiredAssets)
				.build();
		mMoPubNative.makeRequest(rp);
	}

	@Override
	public List<Feed<NativeAd>> getFeedList() {
		// Always returns exactly one feed wrapping mNativeAd, so it expects a load to have
		// succeeded first. Each returned feed is also recorded in mFeedList for event lookup.
		List<Feed<NativeAd>> list = new ArrayList<>();
		Feed<NativeAd> feed = new Feed<>(this, mNativeAd);
		feed.setFeedData(getFeedData(mNativeAd));
		list.add(feed);
		mFeedList.addAll(list);
		return list;
	}

	private FeedData getFeedData(NativeAd ad) {
		FeedData feedData = new FeedData();
		BaseNativeAd baseNativeAd = ad.getBaseNativeAd();
		final MoPubHelper.NativeAdData adData = new MoPubHelper.NativeAdData(baseNativeAd);
		feedData.setTitle(adData.getTitle());
		feedData.setBody(adData.getText());
		feedData.setCallToAction(adData.getCallToAction());
		// Static ads get the main image URL and LARGE_IMAGE; video ads get VIDEO and no image URL;
		// any other kind leaves the type unset.
		if (baseNativeAd instanceof StaticNativeAd) {
			feedData.setImageUrl(adData.getMainImageUrl());
			feedData.setFeedType(FeedType.LARGE_IMAGE);
		} else if (baseNativeAd instanceof VideoNativeAd) {
			feedData.setFeedType(FeedType.VIDEO);
		}

		feedData.setIconUrl(adData.getIconImageUrl());
		Double rating = adData.getRating();
		// A missing rating becomes an empty string, not an unset field.
		feedData.setRating(rating == null ? "" : rating.toString());
		return feedData;
	}

	@Override
	public FeedType getFeedType(@NonNull NativeAd ad) {
		BaseNativeAd baseNativeAd = ad.getBaseNativeAd();
		if (baseNativeAd instanceof StaticNativeAd) {
			return FeedType.LARGE_IMAGE;
		} else if (baseNativeAd instanceof VideoNativeAd) {
			return FeedType.VIDEO;
		}
		// Ads that are neither static nor video report UNKNOWN.
		return FeedType.UNKNOWN;
	}

	@Override
	protected View getView(@NonNull NativeAd ad, FeedType feedType, NativeAdLayout layout) {
		// Impressions and clicks are matched back to their feed through mFeedList, so the ad must
		// come from getFeedList for the lookup to find it.
		ad.setMoPubNativeEventListener(new NativeAd.MoPubNativeEventListener() {
			@Override
			public void onImpression(View view) {
				getFeedAdListener().onAdShown(Feed.findFeed(ad, mFeedList));
			}

			@Override
			public void onClick(View view) {
				getFeedAdListener().onAdClicked(Feed.findFeed(ad, mFeedList));
			}
		});
		return MoPubHelper.fillNativeAdLayout(ad, layout);
	}

	@Override
	protected void destroy() {
		mMoPubNative.destroy();
	}

}
