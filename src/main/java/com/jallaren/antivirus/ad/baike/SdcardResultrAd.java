/*
 * Builds the ad card for the SD card scan result screen, or for the booster ATF scan result when
 * built with from == 1, taking the first source that has something ready. The constructor runs
 * addAd. addAd tries the xpush view first, then a loaded Facebook factory, then an AdMob advanced
 * ad or a Kika view depending on the channel from AdChannelResolver. When a source has nothing to
 * show, addAd falls back to a self-promotion card for a companion app that is not yet installed.
 * Each chosen view is wrapped by createView with a divider and kept in facebookViewList, and
 * mFbAdCount records whether any are usable. Callers read views through getAdView or getView and
 * call destroy to detach views and release the ad factories.
 */
package com.jallaren.antivirus.ad.baike;

import android.content.Context;
import com.jallaren.antivirus.common.CommonMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.jallaren.antivirus.ad.FaceBookAdListener;
import com.jallaren.antivirus.ad.FaceBookAdViewFactory;
import com.jallaren.antivirus.ad.LocalAd;
import com.jallaren.antivirus.ad.baike.advancedadmob.AdmobAdvancedLoaderListener;
import com.jallaren.antivirus.ad.baike.advancedadmob.Admob_AdvancedFactory;
import com.jallaren.antivirus.ad.kika.KikaAdManager;
import com.jallaren.antivirus.ad.kika.KikaAdView;
import com.jallaren.antivirus.analytics.EventTracker;
import com.jallaren.antivirus.atf.AtfScanActivity;
import com.jallaren.antivirus.sdcard.SdCardResultActivity;
import com.jallaren.antivirus.sdcard.SdCardScanActivity;
import com.jallaren.antivirus.util.AdChannelResolver;
import com.jallaren.antivirus.util.LogUtil2;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.JallaRenPrefHolder;
import com.telromex.antivirus.R;

import java.util.ArrayList;
import java.util.List;
import com.jallaren.android.PackageUtils2;

/**
 * Acts as the click listener for the self-promotion cards it builds in initSelfAdView.
 */
public class SdcardResultrAd implements View.OnClickListener {
	/**
	 * Tags set on each wrapped ad view to mark its source; onClick compares the four self_ad tags
	 * case-insensitively against the clicked view's tag.
	 */
	public static final String TAG_KIKA = "tag_kika";
	public static final String TAG_COOLER = "self_ad_tag_cooler";
	public static final String TAG_VAULT = "self_ad_tag_vault";
	public static final String TAG_NQMS = "self_ad_tag_nqms";
	public static final String TAG_BOOSTER = "self_ad_tag_booster";
	public static final String TAG_XP = "tag_xp";
	public static final String TAG_FB = "tag_fb";
	public static final String TAG_FB_HIGH = "tag_fb_high_arpu";
	public static final String TAG_FB_BALA = "tag_fb_balance";
	public static final String TAG_ADMOB = "tag_admob";
    public static final String TAG_ADMOB_GROUP = "tag_admob_group";
    public static final String TAG_SELF = "tag_self";

	private SdCardResultActivity mContext;
	private LinearLayout mFaceTumblrView;
	/**
	 * Number of usable views in facebookViewList; getAdView and addTumblrAndFaceBook show nothing
	 * while it is zero, and the xpush and local paths set it to 1.
	 */
	private int mFbAdCount = 0;

	private KikaAdManager mKikaAdManager;

	/**
	 * Holds the wrapped ad views in display order; on the Facebook path addAd replaces this list
	 * with the one returned by the factory's getAdView.
	 */
	private List<View> facebookViewList = new ArrayList<View>();
	private FaceBookAdViewFactory fbAdViewFactory;

	private Admob_AdvancedFactory mAdmobAdvancedFactory;
    private Admob_AdvancedFactory mAdmobGroupAdvancedFactory;

	private boolean isFromBooster = false;

	boolean isExecutegetAdViews = false;

	// self ad[cooler ad] about
	private List<LocalAd> localAdList;
	/**
	 * Rotation levels for the self-promotion cards: NQMS 4, cooler 3, booster 2, vault 1, and
	 * Picoo 0, which has no card and only marks the wrap point in resetLevel.
	 */
	private int NQMS_LEVEL = 4;
	private int CM_LEVEL = 3;
	private int Booster_LEVEL = CM_LEVEL - 1;;
	private int Vault_LEVEL = Booster_LEVEL - 1;
	private int Picoo_LEVEL = Vault_LEVEL - 1;

	// level
	private JallaRenPrefHolder<NQSPFManager.EnumJallaRen> jallarenSpf;
	/**
	 * Referrer suffix passed to openMarket when a self-promotion card is clicked; it stays empty
	 * until initLocalAdList calls setReferrer.
	 */
	private String mDownloadAppReferrer = "";

	public SdcardResultrAd(SdCardResultActivity context, View parent) {
		this.mContext = context;
		mFaceTumblrView = (LinearLayout) parent.findViewById(R.id.result_ad_facetumblr_view);

		addAd(context);
	}

	/**
	 * from == 1 selects the booster ATF sources and tracking labels; any other value behaves like
	 * the two-argument constructor.
	 */
	public SdcardResultrAd(SdCardResultActivity context, View parent, int from) {
		this.mContext = context;
		mFaceTumblrView = (LinearLayout) parent.findViewById(R.id.result_ad_facetumblr_view);
		this.isFromBooster = from == 1 ? true : false;

		addAd(context);
	}

	private void addAd(Context context) {
		// ********xpush
		View adView = getXpView();
		// The xpush view takes priority over every other source, and the method returns here
		// whether the view is wrapped or a local card is used instead, so Facebook and AdMob are
		// not consulted.
		if (adView != null) {
			try {
				LinearLayout rootAdView = createView(adView);
				rootAdView.setTag(TAG_XP);
				facebookViewList.add(rootAdView);
				mFbAdCount = 1;
			} catch (Exception e) {
				LogUtil2.log("test", "request local ad 1");
				getLocalAdView();
			}

			return;
		}

		// ********facebook
		fbAdViewFactory = getFBFactory();
		// getRequestSuccess gates the Facebook path: when it is false the AdMob or Kika channel is
		// tried, while a request that succeeded but loaded no ad goes straight to the local card.
		if (fbAdViewFactory != null && fbAdViewFactory.getRequestSuccess()) {

			if (fbAdViewFactory != null) {
				LogUtil2.log("Sandwich",
						"isFaceBookADLoadSuccessful : " + fbAdViewFactory.isFaceBookADLoadSuccessful());
				if (fbAdViewFactory.isFaceBookADLoadSuccessful()) {
					String currentAdID = fbAdViewFactory.getFaceBookId();
					List<NativeAd> fbNativeAdsForV5 = fbAdViewFactory.getNativeAd();
					fbAdViewFactory.initFaceBookView(R.layout.sdscan_fb_view, context,
							fbNativeAdsForV5, false);

					// Click-tracking label: booster origin wins; otherwise the placement id
					// selects the 1st- or 2nd-slot label, and any other id keeps the generic one.
					String tag = "Scan SD Card FB Ad Click";
					if (isFromBooster) {
						tag = "Booster ATF Scan Result FB Ad Click";
					} else if ("YOUR_FB_PLACEMENT_ID_BALANCE"
							.equalsIgnoreCase(currentAdID) && !isFromBooster) {
						tag = "Scan SD Card FB Ad 2nd Click";
					} else if ("YOUR_FB_PLACEMENT_ID_HIGH_ARPU"
							.equalsIgnoreCase(currentAdID) && !isFromBooster) {
						tag = "Scan SD Card FB Ad 1st Click";
					}

					// Listeners receive 1-based positions, so the first native ad reports position
					// 1.
					for (int i = 0; i < fbNativeAdsForV5.size(); i++) {
						NativeAd fbNativeAd = fbNativeAdsForV5.get(i);
						fbNativeAd
								.setAdListener(new FaceBookAdListener(i + 1, tag));
					}

					// The factory's view list replaces ours; setPaddingAndLine then wraps each
					// entry in place with a divider and a source tag.
					facebookViewList = fbAdViewFactory.getAdView();
					mFbAdCount = facebookViewList.size();

					LogUtil2.log("FacebookAndTumblr", "FB mFbAdCount : " + mFbAdCount);

					setPaddingAndLine(currentAdID);

				} else {
					// start to load local ad
					LogUtil2.log("test", "request local ad 2");
					getLocalAdView();
				}

			} else {
				// start to load local ad
				LogUtil2.log("test", "request local ad 3");
				getLocalAdView();
			}

		} else {
			// *********** start admob advanced
			int admobControl = AdChannelResolver.getAdChannel(mContext);
			// Channel 2 uses the AdMob advanced factory, channel 1 uses Kika, and any other value
			// uses the local card.
			if (admobControl == 2) {
				mAdmobAdvancedFactory = getmAdmobAdvancedFactory();
				if (mAdmobAdvancedFactory != null) {
					LogUtil2.log("admob", "mAdmobAdvancedFactory connected : ");
					NativeContentAd adContent = mAdmobAdvancedFactory.getmContentAd();
					NativeAppInstallAd adInstall = mAdmobAdvancedFactory.getmInstallAd();
					// A content ad is preferred; the app-install ad is used only when no content
					// ad is present.
					if (adContent != null) {
						NativeContentAdView contentAdView = (NativeContentAdView) mContext
								.getLayoutInflater().inflate(
										R.layout.sdscan_advancedadmob_view,
										null);

						LogUtil2.log("admob", "adContent : ");
						View rootAdView = mAdmobAdvancedFactory
								.populateContentAdView(adContent,
										contentAdView, true);
						rootAdView.setTag(TAG_ADMOB);
						facebookViewList.add(rootAdView);

						mFbAdCount = facebookViewList.size();
					} else if (adInstall != null) {
						NativeAppInstallAdView appInstallAdView = (NativeAppInstallAdView) mContext
								.getLayoutInflater()
								.inflate(
										R.layout.sdscan_advancedadmob_installed_view,
										null);
						LogUtil2.log("admob", "adInstall : ");
						View rootAdView = mAdmobAdvancedFactory
								.populateAppInstallAdView(adInstall,
										appInstallAdView, true);
						rootAdView.setTag(TAG_ADMOB);
						facebookViewList.add(rootAdView);

						mFbAdCount = facebookViewList.size();
					} else {
						// start to load local ad
						LogUtil2.log("test", "request local ad 4");
						getLocalAdView();
					}
				} else {
					// start to load local ad
					LogUtil2.log("test", "request local ad 5");
					getLocalAdView();
				}

			} else if (admobControl == 1) {
				mKikaAdManager = KikaAdManager.getInstance();
				KikaAdView kikaView = mKikaAdManager.getKikaAdViewFull(
						mContext, 3);
				if (kikaView != null) {
					LogUtil2.log("kikaad", "request kika ad");
					LinearLayout rootAdView = createView(kikaView);
					rootAdView.setTag(TAG_KIKA);
					facebookViewList.add(rootAdView);

					mFbAdCount = facebookViewList.size();
				} else {
					// start to load local ad
					LogUtil2.log("test", "request local ad 6");
					getLocalAdView();
				}

			} else {
				// start to load local ad
				LogUtil2.log("test", "request local ad 7");
				getLocalAdView();
			}

		}// else facebook fail

	}

	/**
	 * Local fallback; when all four companion apps are installed it adds nothing, leaving
	 * mFbAdCount at its current value.
	 */
	private void getLocalAdView() {

		initLocalAdList();

	}

	// xpush factory
	private View getXpView() {
		View adView = null;
		// Booster origin reads the ATF scan screen's view, otherwise the SD card scan screen's; a
		// null result sends addAd on to Facebook.
		if (isFromBooster) {
			adView = AtfScanActivity.getXpView();
		} else {
			adView = SdCardScanActivity.getXpView();
		}

		return adView;
	}

	private void setAdViewPadding(View adView) {

		// Pads left, top and right by the shared dimension and leaves the bottom unpadded.
		int paddWidth = mContext.getResources().getDimensionPixelSize(
				R.dimen.nq_ad_tumbler_commen_padding);
		adView.setPadding(paddWidth, paddWidth, paddWidth, 0);

	}

	private void refreshView() {
		LogUtil2.log("FacebookAndTumblr", "refreshView :...........");
		// Clearing first is required, because adding a view that already has a parent throws an
		// IllegalStateException.
		mFaceTumblrView.removeAllViews();
		addTumblrAndFaceBook();
	}

	private void addTumblrAndFaceBook() {
		if (mFbAdCount > 0 && facebookViewList != null
				&& facebookViewList.size() > 0) {
			LogUtil2.log("FacebookAndTumblr",
					"getAdViews :...........facebookViewList.size() "
							+ facebookViewList.size());
			// With several views, index 0 is left out here, which matches getAdView returning that
			// entry on its own; a single view is placed at the top of the container.
			if (facebookViewList.size() > 1) {

				for (int i = 1; i < facebookViewList.size(); i++) {
					mFaceTumblrView.addView(facebookViewList.get(i));
				}
			} else {
				mFaceTumblrView.addView(facebookViewList.get(0), 0);
			}
		}
	}

	private FaceBookAdViewFactory getFBFactory() {
		FaceBookAdViewFactory fbAdViewFactory = null;

		// The SD card path switches to the fallback factory when the primary one is missing or has
		// not loaded; the result can still be null.
		if (isFromBooster) {
			fbAdViewFactory = AtfScanActivity.getFbAdViewFactory();
		} else {
			fbAdViewFactory = SdCardScanActivity.getPrimaryFbAdViewFactory();
			if (fbAdViewFactory == null
					|| !fbAdViewFactory.isFaceBookADLoadSuccessful()) {
				fbAdViewFactory = SdCardScanActivity.getFallbackFbAdViewFactory();
			}
		}

		return fbAdViewFactory;
	}

	private Admob_AdvancedFactory getmAdmobAdvancedFactory() {
		Admob_AdvancedFactory admobAdvancedFactory = null;

		if (isFromBooster) {
			admobAdvancedFactory = AtfScanActivity.getAdmobAdvancedFactory();
		} else {
			admobAdvancedFactory = SdCardScanActivity.getAdmobAdvancedFactory();
		}

		return admobAdvancedFactory;
	}

    private Admob_AdvancedFactory getAdmobGroupAdvancedFactory() {
        Admob_AdvancedFactory admobAdvancedFactory = null;

        // Only the SD card origin has a group factory; booster origin always yields null.
        if (isFromBooster) {
            admobAdvancedFactory = null;
        } else {
            admobAdvancedFactory = SdCardScanActivity.getAdmobGroupAdvancedFactory();
        }

        return admobAdvancedFactory;
    }

	private void initLocalAdList() {

		boolean coolerInstalled = CommonMethod.isPackageInstalled(mContext, "com.calretra.coolermaster");
		boolean vaultInstalled = CommonMethod.isPackageInstalled(mContext, "com.jallaren.ps");
		boolean boosterInstalled = CommonMethod.isPackageInstalled(mContext, "com.jallaren.mobileguard");
		boolean nqmsInstalled = CommonMethod.isPackageInstalled(mContext, "com.nqmobile.antivirus20");

		// With all four apps installed there is nothing to promote, so the list, the referrer and
		// the level are left untouched and no card is added.
		if (coolerInstalled
				&& vaultInstalled
				&& boosterInstalled
				&& nqmsInstalled)

		{
			return;
		}

		setReferrer();

		// Insertion order does not matter, because resetLevel matches entries by level rather than
		// by position.
		localAdList = new ArrayList<LocalAd>();

		if (!coolerInstalled) {
			LocalAd cooler = new LocalAd("com.calretra.coolermaster", CM_LEVEL);
			localAdList.add(cooler);
		}

		if (!boosterInstalled) {
			LocalAd MobileGuard = new LocalAd("com.jallaren.mobileguard",
					Booster_LEVEL);
			localAdList.add(MobileGuard);
		}

		if (!vaultInstalled) {
			LocalAd ronguard = new LocalAd("com.jallaren.ps", Vault_LEVEL);
			localAdList.add(ronguard);
		}

		if (!nqmsInstalled) {
			LocalAd nqms = new LocalAd("com.nqmobile.antivirus20", NQMS_LEVEL);
			localAdList.add(nqms);
		}

		LogUtil2.log("FacebookAndTumblr", "Local Ad list size : "
				+ localAdList.size());

		jallarenSpf = NQSPFManager.getInstance(mContext).jallaRen;
		// The stored level defaults to NQMS_LEVEL, so the first result starts with the NQMS card
		// if that app is missing.
		int currnetLevel = jallarenSpf.getInt(
				NQSPFManager.EnumJallaRen.localadlevelsdcard, NQMS_LEVEL);

		LogUtil2.log("FacebookAndTumblr", "Local Ad currnetLevel : "
				+ currnetLevel);

		resetLevel(currnetLevel);
	}

	/**
	 * Shows the card whose level matches, then stores the next lower level. Misses step down
	 * recursively and wrap to NQMS_LEVEL below Picoo_LEVEL. Example: only vault is missing (level
	 * 1) and 4 is stored, so 4, 3 and 2 miss, and 1 shows the vault card and stores 0. Next time 0
	 * misses, steps to -1 and restarts at 4. A stored level outside 0..4 shows nothing.
	 */
	private void resetLevel(int currnetLevel) {
		if (localAdList == null || localAdList.size() <= 0) {
			return;
		}

		boolean isFound = false;

		for (int i = 0; i < localAdList.size(); i++) {

			if (localAdList.get(i).getLevel() == currnetLevel) {
				initLocalAdView(currnetLevel);
				isFound = true;
				// Leaving the vault level (1) stores 0 rather than 4; the miss on 0 is handled by
				// the wrap on the next call.
				currnetLevel -= 1;
				if (currnetLevel < Picoo_LEVEL) {
					currnetLevel = NQMS_LEVEL;
				}
				jallarenSpf.putInt(NQSPFManager.EnumJallaRen.localadlevelsdcard,
						currnetLevel);

				break;
			}
		}

		if (!isFound
				&& (currnetLevel <= NQMS_LEVEL && currnetLevel >= Picoo_LEVEL)) {
			currnetLevel -= 1;
			if (currnetLevel >= Picoo_LEVEL) {
				resetLevel(currnetLevel);
			} else {
				resetLevel(NQMS_LEVEL);
			}
		}

	}

	/**
	 * Adds one wrapped card for the given level and sets mFbAdCount to 1; a level with no card,
	 * such as Picoo_LEVEL, adds nothing.
	 */
	private void initLocalAdView(int currnetLevel) {
		View selfAdView;

		LayoutInflater mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (currnetLevel == CM_LEVEL) {
			LinearLayout rootAdView;
			LogUtil2.log("FacebookAndTumblr",
					"Local Ad facebookViewList CM_LEVEL");
			selfAdView = initSelfAdView(mInflater, TAG_COOLER);
			rootAdView = createView(selfAdView);
			rootAdView.setTag(TAG_COOLER);
			facebookViewList.add(rootAdView);

			mFbAdCount = 1;
		} else if (currnetLevel == Vault_LEVEL) {
			LinearLayout rootAdView;
			LogUtil2.log("FacebookAndTumblr",
					"Local Ad facebookViewList Vault_LEVEL");
			selfAdView = initSelfAdView(mInflater, TAG_VAULT);
			rootAdView = createView(selfAdView);
			rootAdView.setTag(TAG_VAULT);
			facebookViewList.add(rootAdView);

			mFbAdCount = 1;
		} else if (currnetLevel == Booster_LEVEL) {
			LinearLayout rootAdView;
			LogUtil2.log("FacebookAndTumblr",
					"Local Ad facebookViewList Booster_LEVEL");
			selfAdView = initSelfAdView(mInflater, TAG_BOOSTER);
			rootAdView = createView(selfAdView);
			rootAdView.setTag(TAG_BOOSTER);
			facebookViewList.add(rootAdView);

			mFbAdCount = 1;
		} else if (currnetLevel == NQMS_LEVEL) {
			LinearLayout rootAdView;
			LogUtil2.log("FacebookAndTumblr",
					"Local Ad facebookViewList NQMS_LEVEL");
			selfAdView = initSelfAdView(mInflater, TAG_NQMS);
			rootAdView = createView(selfAdView);
			rootAdView.setTag(TAG_NQMS);
			facebookViewList.add(rootAdView);

			mFbAdCount = 1;
		}

		LogUtil2.log("FacebookAndTumblr", "Local Ad facebookViewList size : "
				+ facebookViewList.size());
	}

	/**
	 * Both the whole card and its download button carry the tag and send clicks to onClick; the
	 * tag also picks the logo, image and texts, and an unmatched tag leaves the layout's defaults.
	 */
	private View initSelfAdView(LayoutInflater dialogInflater, String tag) {
		View selfAdView = dialogInflater
				.inflate(R.layout.self_ad_standard3, null);
		selfAdView.setTag(tag);
		ImageView logo = (ImageView) selfAdView
				.findViewById(R.id.self_ad_logo);
		ImageView bigImage = (ImageView) selfAdView
				.findViewById(R.id.self_ad_big_image);
		TextView title = (TextView) selfAdView.findViewById(R.id.self_ad_name);
		TextView text = (TextView) selfAdView.findViewById(R.id.self_ad_desc);
		View download = (View) selfAdView.findViewById(R.id.download_parent);
		download.setOnClickListener(this);
		download.setTag(tag);

		if (tag.equalsIgnoreCase(TAG_COOLER)) {
			logo.setImageResource(R.drawable.cm_logo);
			bigImage.setImageResource(R.drawable.self_cooler3);
			title.setText(R.string.cm_title_big);
			text.setText(R.string.cm_big_text);
		} else if (tag.equalsIgnoreCase(TAG_VAULT)) {
			logo.setImageResource(R.drawable.vault_logo);
			bigImage.setImageResource(R.drawable.self_vault3);
			title.setText(R.string.vault_title_little);
			text.setText(R.string.vault_text_little);
		} else if (tag.equalsIgnoreCase(TAG_NQMS)) {
			logo.setImageResource(R.drawable.ms_logo);
			bigImage.setImageResource(R.drawable.nqms_card);
			title.setText(R.string.ms_title);
			text.setText(R.string.ms_subtitle);
		} else if (tag.equalsIgnoreCase(TAG_BOOSTER)) {
			logo.setImageResource(R.drawable.booster_logo);
			bigImage.setImageResource(R.drawable.self_booster3);
			title.setText(R.string.booster_title_big);
			text.setText(R.string.booster_big_text);
		}

		selfAdView.setOnClickListener(this);
		return selfAdView;
	}

	@Override
	public void onClick(View v) {
		// Only the big_layout and download_parent ids react; a click on a view with any other id
		// does nothing.
		switch (v.getId()) {
		case R.id.big_layout:
		case R.id.download_parent:
			// The tag selects which app to open in the market with the origin's referrer, and the
			// event label records which card and which origin were clicked.
			if (v.getTag() != null) {
				if (v.getTag().toString().equalsIgnoreCase(TAG_COOLER)) {
					PackageUtils2.openMarket(mContext, "com.calretra.coolermaster",
							mDownloadAppReferrer);
					EventTracker.trackEvent("Ad Clicks",
							isFromBooster ? "Booster ATF Scan Result Click"
									: "Scan SD Card Result Click",
							"CM_NQself_ad3", null);
				} else if (v.getTag().toString().equalsIgnoreCase(TAG_VAULT)) {
					PackageUtils2.openMarket(mContext, "com.jallaren.ps",
							mDownloadAppReferrer);
					EventTracker.trackEvent("Ad Clicks",
							isFromBooster ? "Booster ATF Scan Result Click"
									: "Scan SD Card Result Click",
							"VT_NQself_ad3", null);
				} else if (v.getTag().toString().equalsIgnoreCase(TAG_NQMS)) {
					PackageUtils2.openMarket(mContext, "com.nqmobile.antivirus20",
							mDownloadAppReferrer);
					EventTracker.trackEvent("Ad Clicks",
							isFromBooster ? "Booster ATF Scan Result Click"
									: "Scan SD Card Result Click",
							"NQMS_NQself_ad3", null);
				} else if (v.getTag().toString()
						.equalsIgnoreCase(TAG_BOOSTER)) {
					PackageUtils2.openMarket(mContext, "com.jallaren.mobileguard",
							mDownloadAppReferrer);
					EventTracker.trackEvent("Ad Clicks",
							isFromBooster ? "Booster ATF Scan Result Click"
									: "Scan SD Card Result Click",
							"Booster_NQself_ad3", null);
				}
			}

			break;

		default:
			break;
		}

	}

	/**
	 * Detaches the views, empties the list and releases the ad factories; afterwards getAdView
	 * returns null because the list is empty.
	 */
	public void destroy() {

		if (mFaceTumblrView != null) {
			mFaceTumblrView.removeAllViews();
		}
		if (facebookViewList != null && facebookViewList.size() > 0) {
			facebookViewList.clear();
		}
		if (fbAdViewFactory != null) {

			fbAdViewFactory.removeFaceBookAdListener();

			fbAdViewFactory.destroyAds();
		}

		if (mAdmobAdvancedFactory != null) {
			mAdmobAdvancedFactory.destroy();
		}
        if (mAdmobGroupAdvancedFactory != null) {
            mAdmobGroupAdvancedFactory.destroy();
        }
	}

	/**
	 * Returns the first stored view, or null when no source produced one.
	 */
	public View getAdView() {
		View view = null;
		if (mFbAdCount > 0 && facebookViewList != null
				&& facebookViewList.size() > 0) {
			LogUtil2.log("FacebookAndTumblr",
					"getAdViews :...........facebookViewList.size() "
							+ facebookViewList.size());

			view = facebookViewList.get(0);

		}

		return view;

	}

	/**
	 * The index is 1-based: getView(1) returns the first stored view, and an index greater than
	 * the list size returns null.
	 */
	public View getView(int index) {
		LogUtil2.debug("test", "------------------index=" + index + "-----------size="+ this.facebookViewList.size());
		 if (facebookViewList != null && facebookViewList.size() > 0 && facebookViewList.size() >= index) {
			 View v = this.facebookViewList.get(index - 1);
			 return v;
		 }
		 return null;

	}

	/**
	 * Wraps a view in a full-width, wrap-height vertical LinearLayout centred in its parent,
	 * followed by the divider layout, so each card carries its own separator.
	 */
	private LinearLayout createView(View view) {
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		llp.gravity = Gravity.CENTER;
		LinearLayout adView = new LinearLayout(mContext);
		adView.setLayoutParams(llp);
		adView.setOrientation(LinearLayout.VERTICAL);
		View div = mContext.getLayoutInflater().inflate(R.layout.diviver, null);
		// The ad view is added before the divider, so the line sits below the card.
		adView.addView(view);
		adView.addView(div);

		return adView;
	}

	/**
	 * Has an effect only after addAd took the channel 2 AdMob path; otherwise the factory is null
	 * and the listener is dropped.
	 */
	public void setAdmobAdvancedListener(AdmobAdvancedLoaderListener listener) {
		if (mAdmobAdvancedFactory != null) {
			mAdmobAdvancedFactory.setAdvancedListener(listener);
		}
	}

    public void setAdmobGroupAdvancedListener(AdmobAdvancedLoaderListener listener) {
        if (mAdmobGroupAdvancedFactory != null) {
            mAdmobGroupAdvancedFactory.setAdvancedListener(listener);
        }
    }

	/**
	 * Replaces each entry with its wrapped version at the same index, so order and size do not
	 * change. Booster origin always gets TAG_FB; otherwise the placement id selects the high-ARPU
	 * or balance tag.
	 */
	private void setPaddingAndLine(String currentAdID) {

		if (facebookViewList != null && facebookViewList.size() > 0) {
			for (int i = 0; i < facebookViewList.size(); i++) {
				LinearLayout adView = createView(facebookViewList.get(i));
				if (isFromBooster) {
					adView.setTag(TAG_FB);
				} else {
					if ("YOUR_FB_PLACEMENT_ID_HIGH_ARPU"
							.equals(currentAdID)) {
						adView.setTag(TAG_FB_HIGH);
					} else if ("YOUR_FB_PLACEMENT_ID_BALANCE"
							.equals(currentAdID)) {
						adView.setTag(TAG_FB_BALA);
					} else {
						adView.setTag(TAG_FB);
					}
				}
				facebookViewList.remove(i);
				facebookViewList.add(i, adView);
			}
		}

	}

	/**
	 * Each referrer is a percent-encoded query fragment, and only utm_medium differs between the
	 * booster ATF and SD card origins.
	 */
	private void setReferrer() {
		if (isFromBooster) {

			mDownloadAppReferrer = "&referrer=utm_source%3DATF%26utm_medium%3DBoosterATFScanResult%26utm_content%3DBanner%26utm_campaign%3DNQself";

		} else {
			mDownloadAppReferrer = "&referrer=utm_source%3DATF%26utm_medium%3DSDCardResult%26utm_content%3DBanner%26utm_campaign%3DNQself";

		}

	}
}
