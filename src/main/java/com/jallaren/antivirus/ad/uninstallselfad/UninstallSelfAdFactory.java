/*
 * Builds up to two promotional cards for an uninstall pop-up, each advertising a companion app
 * that is not installed on the device. The constructor checks six package names once and records
 * an entry for each missing app, holding its icon, card image, short name, texts and store link.
 * getSelfViews then picks entries and inflates one card per pick. Tapping any part of a card opens
 * that app's page in the Play Store app and records a click event under the entry's short name.
 * Apps installed after construction still appear, because the list is never rebuilt.
 */
package com.jallaren.antivirus.ad.uninstallselfad;

import android.content.ComponentName;
import com.jallaren.antivirus.common.CommonMethod;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.jallaren.antivirus.analytics.EventTracker;
import com.jallaren.antivirus.util.LogUtil2;
import com.telromex.antivirus.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import com.jallaren.android.PackageUtils2;

public class UninstallSelfAdFactory {
	private static final String TAG = "UninstallSelfAd";
	/**
	 * Type codes are used only to choose the package and referrer in getMarketUrl.
	 */
	private static final int AD_TYPE_COOLER = 1;
	private static final int AD_TYPE_BOOSTER = 2;
	private static final int AD_TYPE_STK = 3;
	private static final int AD_TYPE_CALL_BLOCKER = 4;
	private static final int AD_TYPE_NQMS = 5;
	private static final int AD_TYPE_VAULT = 6;
	/**
	 * Short names become each card's view tag and the analytics label sent on click.
	 */
	private static final String AD_NAME_COOLER = "Cooler";
	private static final String AD_NAME_BOOSTER = "Booster";
	private static final String AD_NAME_STK = "STK";
	private static final String AD_NAME_CALL_BLOCKER = "CB";
	private static final String AD_NAME_NQMS = "NQMS";
	private static final String AD_NAME_VAULT = "VT";
	/**
	 * Filled only during construction, in the fixed order cooler, booster, STK, call blocker,
	 * NQMS, vault, skipping installed apps.
	 */
	private ArrayList<UninstallSelfAdInfo> selfAdInfos = new ArrayList<UninstallSelfAdInfo>();
	private Context context;
	
	/**
	 * getResString returns empty strings for a null context, but getSelfAdView and downLoadApp use
	 * the context directly, so cards need a real one.
	 */
	public UninstallSelfAdFactory(Context context) {
		this.context = context;
		initSelfAdInfos();
	}
	
	/**
	 * Each check is independent. The package tested here must match the id that getMarketUrl puts
	 * in the link for the same type, or an installed app could still be advertised.
	 */
	private void initSelfAdInfos() {
		if (!CommonMethod.isPackageInstalled(context, "com.calretra.coolermaster")) {
			selfAdInfos.add(new UninstallSelfAdInfo(R.drawable.cm_logo, R.drawable.self_cooler3, AD_NAME_COOLER, getResString(R.string.uninstall_cooler_title_txt), getResString(R.string.uninstall_cooler_desc_txt), getMarketUrl(AD_TYPE_COOLER)));
		}
		if (!CommonMethod.isPackageInstalled(context, "com.jallaren.mobileguard")) {
			selfAdInfos.add(new UninstallSelfAdInfo(R.drawable.booster_logo, R.drawable.self_booster3, AD_NAME_BOOSTER, getResString(R.string.uninstall_booster_title_txt), getResString(R.string.uninstall_booster_desc_txt), getMarketUrl(AD_TYPE_BOOSTER)));
		}
		if (!CommonMethod.isPackageInstalled(context, "com.jallaren.aotkiller")) {
			selfAdInfos.add(new UninstallSelfAdInfo(R.drawable.stk_logo, R.drawable.self_stk_card, AD_NAME_STK, getResString(R.string.uninstall_stk_title_txt), getResString(R.string.uninstall_stk_desc_txt), getMarketUrl(AD_TYPE_STK)));
		}
		if (!CommonMethod.isPackageInstalled(context, "com.jallaren.mm")) {
			selfAdInfos.add(new UninstallSelfAdInfo(R.drawable.cb_logo, R.drawable.self_callblocker_card, AD_NAME_CALL_BLOCKER, getResString(R.string.uninstall_cb_title_txt), getResString(R.string.uninstall_cb_desc_txt), getMarketUrl(AD_TYPE_CALL_BLOCKER)));
		}
		if (!CommonMethod.isPackageInstalled(context, "com.nqmobile.antivirus20")) {
			selfAdInfos.add(new UninstallSelfAdInfo(R.drawable.ms_logo, R.drawable.nqms_card, AD_NAME_NQMS, getResString(R.string.uninstall_nqms_title_txt), getResString(R.string.uninstall_nqms_desc_txt), getMarketUrl(AD_TYPE_NQMS)));
		}
		if (!CommonMethod.isPackageInstalled(context, "com.jallaren.ps")) {
			selfAdInfos.add(new UninstallSelfAdInfo(R.drawable.vault_logo, R.drawable.self_vault3, AD_NAME_VAULT, getResString(R.string.uninstall_vault_title_txt), getResString(R.string.uninstall_vault_desc_txt), getMarketUrl(AD_TYPE_VAULT)));
		}
	}
	
	/**
	 * Returns an empty list when all six apps are installed, one view when one is missing, and
	 * otherwise two different entries.
	 */
	public ArrayList<View> getSelfViews() {
		ArrayList<View> allView = new ArrayList<View>();
		if (selfAdInfos.size() > 0) {
			int[] indexs = getTwoIndex(selfAdInfos.size());
			// getTwoIndex marks the single-entry case with -1 in the second slot.
			if (indexs[1] == -1) {//size == 1
				allView.add(getSelfAdView(selfAdInfos.get(indexs[0])));
			} else {
				allView.add(getSelfAdView(selfAdInfos.get(indexs[0])));
				allView.add(getSelfAdView(selfAdInfos.get(indexs[1])));
			}
			LogUtil2.log(TAG, "allView size = " + allView.size());
		}
		
		return allView;
	}
	
	private String getResString(int id) {
		if (context == null) return "";
		return context.getResources().getString(id);
	}
	
	/**
	 * For size 0 the array stays {0, 0}, so callers must check the size first, as getSelfViews
	 * does. Size 2 always gives the fixed order 0, 1.
	 */
	private int[] getTwoIndex(int size) {
		int[] indexs = new int[2];
		Random rand = new Random();
		switch (size) {
		case 0:
			break;
		case 1:
			indexs[0] = 0;
			indexs[1] = -1;
			break;
		case 2:
			indexs[0] = 0;
			indexs[1] = 1;
			break;
		default:
			// Rejection sampling: with size 4 and a first pick of 2, the second draw repeats until
			// it is not 2. This only runs for size 3 or more, so a distinct index always exists.
			indexs[0] = rand.nextInt(size);
			int second = rand.nextInt(size);
			while (second == indexs[0]) {
				second = rand.nextInt(size);
			}
			indexs[1] = second;
			break;
		}
		
		return indexs;
	}
	
	private View getSelfAdView(final UninstallSelfAdInfo selfAdInfo) {
		RelativeLayout parentLayout = new RelativeLayout(context);
		LayoutParams parentParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				context.getResources().getDimensionPixelSize(
						R.dimen.nq_kika_bannerad_height));
		if (CommonMethod.isArabicLocale()) {
			parentParams.leftMargin = context.getResources()
					.getDimensionPixelSize(R.dimen.nq_margin_10dip);
		} else {
			parentParams.rightMargin = context.getResources()
					.getDimensionPixelSize(R.dimen.nq_margin_10dip);
		}
		// With attachToRoot true, inflate returns parentLayout itself, so adLayout is the wrapper
		// and the lookups below search the inflated children.
		View adLayout = LayoutInflater.from(context).inflate(
				R.layout.uninstall_notice_window_ad_layout, parentLayout, true);
		ImageView nativeAdLogo = (ImageView) adLayout
				.findViewById(R.id.nativeAdIcon);
		Button nativeAdCallToAction = (Button) adLayout
				.findViewById(R.id.nativeAdCallToAction);
		TextView nativeAdTitle = (TextView) adLayout
				.findViewById(R.id.nativeAdTitle);
		TextView nativeAdBody = (TextView) adLayout
				.findViewById(R.id.nativeAdBody);
		// The layout is shared with other ad sources. Their media and ad-choices slots are hidden
		// and the ad label is shown for these in-house cards.
		adLayout.findViewById(R.id.nativeAdMedia).setVisibility(View.GONE);
		adLayout.findViewById(R.id.kika_nativeAdMedia).setVisibility(View.GONE);
		adLayout.findViewById(R.id.adChoicesView_ll).setVisibility(View.GONE);
		adLayout.findViewById(R.id.ad_label_text).setVisibility(View.VISIBLE);
		ImageView nativeAdImage = (ImageView) adLayout
				.findViewById(R.id.self_native_Image);
		nativeAdImage.setImageResource(selfAdInfo.getImageId());
		nativeAdLogo.setImageResource(selfAdInfo.getIconId());
		nativeAdTitle.setText(selfAdInfo.getTitle());
		nativeAdBody.setText(selfAdInfo.getDesc());
		// One listener is shared by the image, icon, title, body and button, so a tap on any of
		// them counts as a click on this entry.
		OnClickListener listener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				downLoadApp(selfAdInfo.getUrl());
				// analytics for self ads
				EventTracker.trackEvent("Ad Clicks",
						"Desktop pop-up self AD Click", selfAdInfo.getName(),
						null);
			}
		};
		nativeAdImage.setOnClickListener(listener);
		nativeAdLogo.setOnClickListener(listener);
		nativeAdTitle.setOnClickListener(listener);
		nativeAdBody.setOnClickListener(listener);
		nativeAdCallToAction.setOnClickListener(listener);
		// The tag lets a caller tell which advertised app a returned view belongs to.
		adLayout.setTag(selfAdInfo.getName());
		
		return adLayout;
	}
	
	/**
	 * Does nothing unless PackageUtils2 reports a market app. Any exception is swallowed, so a
	 * failed launch leaves the tap without effect.
	 */
	private void downLoadApp(String urlStr) {
		try {
			if (PackageUtils2.isMarketAvailable(context)) {
				Uri uri_url = Uri.parse(urlStr);
				LogUtil2.log("MoreUrl", "Url  :  marketUrl");
				Intent intent_uri = new Intent(Intent.ACTION_VIEW, uri_url);
				PackageManager pm = context.getPackageManager();
				ArrayList<ComponentName> activities = new ArrayList<ComponentName>();
				// Only activities from the Play Store package are used. Pinning the component
				// stops the system from offering other apps that also handle market links.
				List<ResolveInfo> list = pm.queryIntentActivities(intent_uri,
						0);

				for (int i = 0; i < list.size(); i++) {
					ResolveInfo info = list.get(i);
					if (info.activityInfo.packageName.equals("com.android.vending")) {
						intent_uri.setComponent(new ComponentName(
								"com.android.vending", info.activityInfo.name));
						// The new-task flag is required because the activity is started from the
						// application context rather than from an activity.
						intent_uri.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.getApplicationContext()
								.startActivity(intent_uri);
					}
				}
			}
		} catch (Exception e) {
		}
	}
	
	private String getMarketUrl(int adType) {
		StringBuilder url = new StringBuilder();
		url.append("market://details?id=");
		switch (adType) {
		case AD_TYPE_COOLER:
			url.append("com.calretra.coolermaster").append("&referrer=utm_source%3DATF%26utm_medium%3DPopup%26utm_campaign%3DUninstallPopup");
			break;
		case AD_TYPE_BOOSTER:
			url.append("com.jallaren.mobileguard").append("&referrer=utm_source%3DATF%26utm_medium%3DPopup%26utm_campaign%3DUninstallPopup");
			break;
		case AD_TYPE_STK:
			url.append("com.jallaren.aotkiller").append("&referrer=utm_source%3DATF%26utm_medium%3DPopup%26utm_campaign%3DUninstallPopup");
			break;
		case AD_TYPE_CALL_BLOCKER:
			url.append("com.jallaren.mm").append("&referrer=utm_source%3DATF%26utm_medium%3DPopup%26utm_campaign%3DUninstallPopup");
			break;
		case AD_TYPE_NQMS:
			// NQMS and vault use the UninstallReminder campaign, while the other four use
			// UninstallPopup.
			url.append("com.nqmobile.antivirus20").append("&referrer=utm_source%3DATF%26utm_medium%3DPopup%26utm_campaign%3DUninstallReminder");
			break;
		case AD_TYPE_VAULT:
			url.append("com.jallaren.ps").append("&referrer=utm_source%3DATF%26utm_medium%3DPopup%26utm_campaign%3DUninstallReminder");
			break;
		default:
			// An unknown type yields an empty string.
			return "";
		}
		return url.toString();
	}
	
}
