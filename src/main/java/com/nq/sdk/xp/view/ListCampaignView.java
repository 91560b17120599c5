/*
 * Shows a vertical list of campaigns, with a promotion header above a title header. The
 * constructor builds the list view and the title text, then starts CampaignListStatusTask once on
 * mCampaignList. The list fields and promotionApps are package-visible state shared with the
 * helper classes constructed here. getPromotionCampaign picks a campaign from mUninstallAppsList,
 * and updatePromotionView displays it and stores its priority; that stored value steers the next
 * pick. Attaching to a window registers the package and list-loaded receivers plus an image
 * listener. Detaching uploads events and releases them.
 */
package com.nq.sdk.xp.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nq.sdk.common.resource.ResourceHelper;
import com.nq.sdk.xp.common.CampaignManager;
import com.nq.sdk.xp.common.db.AdDatabase;
import com.nq.sdk.xp.common.db.ClickDBAdapter;
import com.nq.sdk.xp.common.db.EventDBAdapter;
import com.nq.sdk.xp.common.util.AppUtils;
import com.nq.sdk.xp.common.util.LogUtil;
import com.nq.sdk.xp.model.Campaign;
import com.nq.sdk.xp.model.CampaignList;
import com.nq.sdk.xp.task.EventUploader;

public class ListCampaignView extends LinearLayout {

	private final int ListID = 0x0000002c;

	Context mContext;
	ListView listView;
	TextView tv;
	View viewLine;
	PromotionView promotionView;

	private LinearLayout linearPromotionView;
	private PromotionView promotionViewCommon;
	private PromotionView promotionViewWithPic;

	CampaignListAdapter listAdapter;

	AdDatabase campaignDBAdapter;
	EventDBAdapter eventDBAdapter;
	ClickDBAdapter clickDBAdapter;
	ImageLoader imageLoader;

	/**
	 * isUploaded is checked by uploadEvent so that repeated hides and the detach upload only once;
	 * isNewIconVisible is cleared on every window visibility change.
	 */
	boolean isShowEvent;
	boolean isUploaded;
	boolean isNewIconVisible;

	/**
	 * Kept so the matching unregister call can find each receiver; null while it is not
	 * registered.
	 */
	private InstallMonitorReceiver mInstallMonitor = null;
	private GetCampaignListReceiver mGetCampaignListReceiver = null;

	/**
	 * Handed to the status task and counted by countUninstallFeatureCampaigns to decide whether
	 * the title header shows.
	 */
	CampaignList mCampaignList;
	CampaignList mInstalledAppsList;
	CampaignList mUninstallAppsList;
	/**
	 * Rebuilt by initializeDisplayAppsList from mUninstallAppsList, minus the promoted campaign.
	 */
	CampaignList mDisplayAppsList;
	private Activity activity;

	/**
	 * Campaign currently in the promotion header, or null; it is re-rendered on every change to a
	 * visible window.
	 */
	Campaign promotionApps;
	private PromotionClickListener promotionOnClickListener;

	/***
	 * Namespace of the custom "title" attribute that can override the list
	 * header title.
	 */
	public static final String NAMESPACE = "http://schemas.android.com/apk/lib/com.nq.sdk.xp.view";

	public ListCampaignView(final Context context, AttributeSet attrs) {
		super(context, attrs);

		LogUtil.log("Init campaign list view");
		this.mContext = context;

		this.mCampaignList = new CampaignList();
		this.campaignDBAdapter = new AdDatabase(context);
		this.eventDBAdapter = new EventDBAdapter(context);
		this.clickDBAdapter = new ClickDBAdapter(context);

		this.setOrientation(LinearLayout.VERTICAL);

		this.imageLoader = new ImageLoader(this.mContext);

		setBackgroundColor(0xffeeeeee);

		// initialize list header
		tv = new TextView(context, attrs);
		CharSequence parentName = "";
		// The title comes from a resource reference in the custom title attribute first, then from
		// the attribute's text, and otherwise from the sdk_safe_download_title string.
		String title = attrs.getAttributeValue(NAMESPACE, "title");
		int titleResId = attrs.getAttributeResourceValue(NAMESPACE, "title", 0);
		if (titleResId != 0) {
			parentName = getResources().getText(titleResId);
		} else if (!TextUtils.isEmpty(title)) {
			Resources res = getResources();
			String packageName = context.getPackageName();
			// falls back to the raw attribute value when no string resource matches
			parentName = title;
			// For title="@string/foo" the prefix is stripped and foo is looked up among this app's
			// string resources.
			int strId = res.getIdentifier(title.replace("@string/", ""), "string", packageName);
			if (strId != 0) {
				parentName = res.getString(strId);
			}
		} else {
			parentName = ResourceHelper.getString(this.mContext,
					"sdk_safe_download_title");
		}
		tv.setText(parentName);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setBackgroundColor(Color.TRANSPARENT);
		tv.setTextColor(ViewIds.TITLE_TEXT_COLOR);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, ViewIds.TITLE_TEXT_SIZE);
		tv.setPadding(AppUtils.dip2px(context, 8), 0, 0, 0);
		// The title is not added to this layout here. initializePromotionHeader adds it as a list
		// header, and it toggles visibility there and in showOrHideListViewHeader.
		tv.setVisibility(View.GONE);

		listView = new ListView(context, attrs);
		LinearLayout.LayoutParams listLp = new LinearLayout.LayoutParams(-1, -1);
		listLp.setMargins(AppUtils.dip2px(this.mContext, 8),
				AppUtils.dip2px(this.mContext, 8),
				AppUtils.dip2px(this.mContext, 8),
				AppUtils.dip2px(this.mContext, 8));
		listView.setLayoutParams(listLp);
		listView.setBackgroundColor(ViewIds.LIST_BACKGROUND_COLOR);
		listView.setCacheColorHint(0);
		listView.setDivider(new ColorDrawable(0xffeeeeee));
		listView.setDividerHeight(10);
		listView.setId(ListID);

		viewLine = new View(context, attrs);
		LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(-1,
				AppUtils.dip2px(context, 1.0F));
		viewLine.setLayoutParams(l);
		viewLine.setBackgroundDrawable(AppUtils
				.getDrawable("block_divider.png"));
		viewLine.setVisibility(View.GONE);

		addView(listView);

		// Runs last, after every field above is set, because the task is given this view.
		executeChangeCampaignListStatusTask();
	}

	CampaignListStatusTask changeCampaignListStatusTask;

	/**
	 * Creates and starts the task only while the field is null, so repeated calls do not start a
	 * second task unless the field is cleared.
	 */
	final void executeChangeCampaignListStatusTask() {
		if (changeCampaignListStatusTask == null) {
			changeCampaignListStatusTask = new CampaignListStatusTask(this, (byte) 0);
			changeCampaignListStatusTask.execute(mCampaignList);
		}
	}

	/**
	 * Reuses the existing list when present and clears it so it can be refilled.
	 */
	final void initializeInstallList() {
		if (this.mInstalledAppsList == null) {
			this.mInstalledAppsList = new CampaignList();
		} else {
			this.mInstalledAppsList.clear();
		}
	}
	
	/**
	 * Same reuse-or-create pattern as initializeInstallList, for the uninstalled list.
	 */
	final void initializeUninstallList() {
		if (this.mUninstallAppsList == null) {
			this.mUninstallAppsList = new CampaignList();
		} else {
			this.mUninstallAppsList.clear();
		}
	}

	/**
	 * Copies the uninstalled list and removes the campaign shown in the promotion header so it is
	 * not listed twice. With no uninstalled list the result is empty.
	 */
	final void initializeDisplayAppsList() {
		if (this.mDisplayAppsList == null) {
			this.mDisplayAppsList = new CampaignList();
		} else {
			this.mDisplayAppsList.clear();
		}

		if (this.mUninstallAppsList != null) {
			this.mDisplayAppsList.addAll(this.mUninstallAppsList);
		}

		if ((promotionView != null) && (promotionApps != null)) {
			this.mDisplayAppsList.removeByCampaignId(promotionApps.getId());
		}
	}

	/**
	 * Adds headers only when the list has none, so repeat calls do not stack them. Both promotion
	 * variants sit in one LinearLayout; the plain one starts active and the picture one hidden,
	 * and updatePromotionView switches between them.
	 */
	final void initializePromotionHeader() {
		if (listView.getHeaderViewsCount() <= 0) {
			if (promotionView == null) {
				linearPromotionView = new LinearLayout(mContext);
				promotionViewCommon = new PromotionView(getContext());
				promotionViewWithPic = new PromotionViewWithPic(getContext());
				linearPromotionView.addView(promotionViewCommon);
				linearPromotionView.addView(promotionViewWithPic);
				promotionView = promotionViewCommon;
				promotionViewWithPic.setVisibility(View.GONE);
			}
			listView.addHeaderView(linearPromotionView);
			// The title header is passed as not selectable, so taps on it are not treated as item
			// clicks.
			listView.addHeaderView(tv, null, false);
			if (countUninstallFeatureCampaigns() != 0) {
				tv.setVisibility(View.VISIBLE);
			} else {
				tv.setVisibility(View.GONE);
			}
		}
	}
	
	final void showOrHideListViewHeader() {
		try {
		if (linearPromotionView != null && promotionView != null) {
			// The promotion header is hidden when nothing is promoted or the promoted package is
			// already installed.
			if (promotionApps == null
					|| AppUtils.isAppInstalled(this.mContext,
							promotionApps.getPackageName())) {
				LogUtil.log("no promotion apps available");
				linearPromotionView.setVisibility(View.GONE);
				promotionView.setVisibility(View.GONE);
			} else {
				LogUtil.log("show promotionView "
						+ promotionApps.getPackageName());
				linearPromotionView.setVisibility(View.VISIBLE);
				promotionView.setVisibility(View.VISIBLE);
			}
		} else {
			LogUtil.log("promotionView is null");
		}
		
		if (countUninstallFeatureCampaigns() == 0) {
			tv.setVisibility(View.GONE);
		} else {
			tv.setVisibility(View.VISIBLE);
		}
		}
		catch (Exception e) {
			LogUtil.log("show listview header view crashed");
			LogUtil.log(e);
		}
	}

	/**
	 * Among status-1 campaigns in mUninstallAppsList, finds the highest priority overall and the
	 * highest priority strictly below the value last stored by recordPromotionDisplayPriority,
	 * preferring the latter. With priorities 5, 3 and 8 and a stored 6, it returns 5; once 5 is
	 * stored it returns 3; below 3 nothing qualifies, so it returns 8 again. With the default -1
	 * it returns the highest. Ties keep the first campaign met, and it returns null when none
	 * qualifies.
	 */
	final Campaign getPromotionCampaign() {
		Campaign campaignPromotionWithPic = null;
		Campaign campaignPromotionWithoutPic = null;
		Campaign promotionCampaign = null;
		int priority = -1;

		int preDisplayPriority = CampaignManager.getInstance(mContext).getInt(
				"011", -1);
		if (this.mUninstallAppsList != null) {
			for (Campaign campaign : (Iterable<Campaign>) this.mUninstallAppsList) {
				if (campaign.getStatus() == 1) {
					int currentPriority = campaign.getPriority();
					if (campaignPromotionWithoutPic == null
							|| campaignPromotionWithoutPic.getPriority() < currentPriority) {
						campaignPromotionWithoutPic = campaign;
					}
					if (currentPriority < preDisplayPriority
							&& currentPriority > priority) {
						priority = currentPriority;
						campaignPromotionWithPic = campaign;
					}
				}
			}
		}

		if (campaignPromotionWithPic != null) {
			promotionCampaign = campaignPromotionWithPic;
		} else if (campaignPromotionWithoutPic != null) {
			promotionCampaign = campaignPromotionWithoutPic;
		}
		return promotionCampaign;
	}

	/**
	 * Counts campaigns in mCampaignList that are neither installed nor at status 1; the title
	 * header shows only when this count is non-zero.
	 */
	private int countUninstallFeatureCampaigns() {
		int count = 0;
		for (Campaign campaign : (Iterable<Campaign>) this.mCampaignList) {
			if (AppUtils.isAppInstalled(mContext, campaign.getPackageName())
					|| campaign.getStatus() == 1) {
				continue;
			}
			count++;
		}
		return count;
	}

	/**
	 * Creates one listener on first use and reuses it for both the click view and the picture view
	 * of whichever promotion variant is active.
	 */
	private PromotionClickListener getPromotionOnClickListener() {
		synchronized (new Object()) {
			if (promotionOnClickListener == null) {
				promotionOnClickListener = new PromotionClickListener(this, (byte) 0);
			}
		}
		return promotionOnClickListener;
	}

	/**
	 * Does nothing until initializePromotionHeader has created the views. A null campaign clears
	 * promotionApps and stores -1, so the next getPromotionCampaign starts again from the highest
	 * priority.
	 */
	final void updatePromotionView(Campaign promotionCampaign) {
		if (promotionView != null) {
			if (promotionCampaign == null) {
				recordPromotionDisplayPriority(-1);
				this.promotionApps = null;
			} else {
				// An empty picture URL selects the plain variant. promotionView is reassigned so
				// that later show and hide calls act on the variant that is visible.
				if (TextUtils.isEmpty(promotionCampaign.getPicUrl())) {
					promotionViewCommon.setVisibility(View.VISIBLE);
					promotionViewWithPic.setVisibility(View.GONE);
					promotionView = promotionViewCommon;
				} else {
					promotionViewCommon.setVisibility(View.GONE);
					promotionViewWithPic.setVisibility(View.VISIBLE);
					promotionView = promotionViewWithPic;
				}
				this.promotionApps = promotionCampaign;
				promotionView.getIconView().setImageBitmap(
						imageLoader.loadIcon(promotionCampaign));
				promotionView.getTitleView().setText(promotionCampaign.getTitle());
				if (!TextUtils.isEmpty(promotionCampaign.getSubtitle())) {
					promotionView.getSubtitleView().setText(
							promotionCampaign.getSubtitle());
					promotionView.getSubtitleView().setVisibility(View.VISIBLE);
				} else {
					promotionView.getSubtitleView().setVisibility(View.GONE);
				}
				promotionView.getDescView().setText(promotionCampaign.getDescription());
				promotionView.getClickView().setOnClickListener(
						getPromotionOnClickListener());
				if (!TextUtils.isEmpty(promotionCampaign.getPicUrl())) {
					promotionView.getPicView().setImageBitmap(
							imageLoader.loadPic(promotionCampaign));
				}
				promotionView.getPicView().setOnClickListener(
						getPromotionOnClickListener());

				// This stored priority is what getPromotionCampaign compares against on its next
				// call.
				recordPromotionDisplayPriority(promotionCampaign.getPriority());
			}
		}
	}

	private void recordPromotionDisplayPriority(int priority) {
		CampaignManager.getInstance(mContext).putInt(
				"011", priority);
		LogUtil.log("Current displayed promotion priority: " + priority);
	}

	private void registerReceiver() {
		this.registerInstallReceiver();
		this.registerGetCampaignListReceiver();
	}

	private void unregisterReceiver() {
		this.unregisterInstallReceiver();
		this.unregisterGetCampaignListReceiver();
	}

	private void registerInstallReceiver() {
		this.mInstallMonitor = new InstallMonitorReceiver(this, (byte) 0);
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addDataScheme("package");
		mContext.registerReceiver(this.mInstallMonitor, filter);
	}

	/**
	 * The null check and the clearing of the field make a second call a no-op; any exception from
	 * unregistering is logged instead of thrown.
	 */
	private void unregisterInstallReceiver() {
		try {
			if (this.mInstallMonitor != null) {
				mContext.unregisterReceiver(this.mInstallMonitor);
				mInstallMonitor = null;
			}
		}
		catch (Exception e) {
			LogUtil.log(e);
		}
	}

	private void registerGetCampaignListReceiver() {
		mGetCampaignListReceiver = new GetCampaignListReceiver(this, (byte) 0);
		mContext.registerReceiver(mGetCampaignListReceiver, new IntentFilter(
				"com.nq.sdk.xp.action.LOAD_CAMPAIGN_LIST_SUCCESS"));
	}

	/**
	 * Same guarded, idempotent unregister as for the install receiver.
	 */
	private void unregisterGetCampaignListReceiver() {
		try {
			if (mGetCampaignListReceiver != null) {
				mContext.unregisterReceiver(mGetCampaignListReceiver);
				mGetCampaignListReceiver = null;
			}
		}
		catch (Exception e) {
			LogUtil.log(e);
		}
	}

	private void registerImageLoaderListener() {
		this.imageLoader.addListener(new ImageLoadListener(this));
	}

	/**
	 * Releasing the loader balances the listener added on attach.
	 */
	private void unregisterImageLoaderListener() {
		this.imageLoader.release();
	}

	/**
	 * Once isUploaded is true, later calls skip the upload, so a hide followed by a detach uploads
	 * only once.
	 */
	private void uploadEvent() {
		LogUtil.log("isUploaded:" + isUploaded);
		if (!isUploaded) {
			LogUtil.log("Execute upload event task");
			EventUploader.upload(this.mContext, true, null);
			isUploaded = true;
		}
	}

	/**
	 * Refreshes only when an adapter exists, rebuilding mDisplayAppsList before notifying the
	 * adapter.
	 */
	private void updateCampaignView() {
		if (listAdapter != null) {
			initializeDisplayAppsList();
			listAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		LogUtil.log("onAttachedToWindow");
		super.onAttachedToWindow();
		registerReceiver();
		registerImageLoaderListener();
	}

	@Override
	protected void onDetachedFromWindow() {
		LogUtil.log("onDetachedFromWindow");
		super.onDetachedFromWindow();
		// Detach also uploads, which covers a view removed without first being hidden.
		uploadEvent();
		unregisterReceiver();
		unregisterImageLoaderListener();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		LogUtil.log("onWindowVisibilityChanged:" + visibility);
		super.onWindowVisibilityChanged(visibility);
		if (isNewIconVisible)
			isNewIconVisible = false;

		// 0 is View.VISIBLE: re-render the current promotion, update the header visibility and
		// rebuild the list. 8 (GONE) and 4 (INVISIBLE) trigger the upload instead.
		if (visibility == 0) {
			if (promotionView != null) {
				updatePromotionView(promotionApps);
			}
			showOrHideListViewHeader();
			updateCampaignView();
		} else {
			if ((visibility == 8) || (visibility == 4))
				uploadEvent();
		}
	}

}
