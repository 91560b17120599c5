/*
 * Shows a vertical list of reward campaigns whose status is refreshed when the window becomes
 * visible. executeChangeCampaignListStatusTask creates RewardCampaignListStatusTask once and calls
 * its doInBackground and onPostExecute directly, so both run in order on the calling thread. A
 * package add/remove receiver is registered on attach and removed on detach. On detach, pending
 * BitmapTask callbacks in mGetBitmapTask are also cleared and events are uploaded once.
 */
package com.nq.sdk.xp.view;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.nq.sdk.xp.common.db.ClickDBAdapter;
import com.nq.sdk.xp.common.db.EventDBAdapter;
import com.nq.sdk.xp.common.util.AppUtils;
import com.nq.sdk.xp.common.util.LogUtil;
import com.nq.sdk.xp.model.CampaignList;
import com.nq.sdk.xp.task.BitmapTask;
import com.nq.sdk.xp.task.EventUploader;

import java.util.ArrayList;

public class ListRewardView extends LinearLayout {

	private final int ListID = 0x0000002c;

	Context mContext;
	ListView listView;
	View viewLine;

	RewardListAdapter listAdapter;

	EventDBAdapter eventDBAdapter;
	ClickDBAdapter clickDBAdapter;

	boolean isShowEvent;
	boolean isUploaded;
	boolean isUiVisible;

	/**
	 * Created on attach and passed to the context's unregister call on detach.
	 */
	private RewardInstallMonitorReceiver mInstallMonitor = null;

	CampaignList mCampaignList;
	CampaignList mInstalledAppsList;
	CampaignList mUninstallAppsList;

	/**
	 * Untyped list; onDetachedFromWindow casts each element to BitmapTask.
	 */
	ArrayList mGetBitmapTask = new ArrayList();
	Handler mHandler = new Handler();

	public ListRewardView(final Context context, AttributeSet attrs) {
		super(context, attrs);

		LogUtil.log("Init reward list view");
		this.mContext = context;

		this.mCampaignList = new CampaignList();
		this.eventDBAdapter = new EventDBAdapter(context);
		this.clickDBAdapter = new ClickDBAdapter(context);
		this.setOrientation(LinearLayout.VERTICAL);

		listView = new ListView(context, attrs);
		LinearLayout.LayoutParams listLp = new LinearLayout.LayoutParams(-1, -1);
		listView.setLayoutParams(listLp);
		listView.setCacheColorHint(0);
		listView.setDivider(AppUtils
				.getDrawable("block_divider.png"));
		listView.setDividerHeight(AppUtils.dip2px(this.mContext, 1));
		listView.setId(ListID);
		addView(listView);

		viewLine = new View(context, attrs);
		LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(-1,
				AppUtils.dip2px(context, 1.0F));
		viewLine.setLayoutParams(l);
		viewLine.setBackgroundDrawable(AppUtils
				.getDrawable("block_divider.png"));
		viewLine.setVisibility(View.GONE);
		// viewLine is added below the list but starts hidden.
		addView(viewLine);
	}

	RewardCampaignListStatusTask changeCampaignListStatusTask;

	final void executeChangeCampaignListStatusTask() {

		LogUtil.log("executeChangeCampaignListStatusTask:"
				+ changeCampaignListStatusTask);
		// The null guard means only the first visible transition runs the task unless the field is
		// cleared elsewhere.
		if (changeCampaignListStatusTask == null) {
			changeCampaignListStatusTask = new RewardCampaignListStatusTask(this, (byte) 0);
			LogUtil.log("changeCampaignListStatusTask.execute()");
			// Calling both steps directly runs them back to back on this thread; onPostExecute
			// receives null as its result argument.
			changeCampaignListStatusTask.doInBackground();
			changeCampaignListStatusTask.onPostExecute(null);
		}
	}

	private void registerReceiver() {
		this.mInstallMonitor = new RewardInstallMonitorReceiver(this, (byte) 0);
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addDataScheme("package");
		mContext.registerReceiver(this.mInstallMonitor, filter);
	}

	private void unregisterReceiver() {
		mContext.unregisterReceiver(this.mInstallMonitor);
	}

	private void uploadEvent() {
		LogUtil.log("isUploaded:" + isUploaded);
		if (!isUploaded) {
			LogUtil.log("Execute upload event task");
			EventUploader.upload(this.mContext, true, null);
			isUploaded = true;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		LogUtil.log("onAttachedToWindow");
		super.onAttachedToWindow();
		registerReceiver();
	}

	@Override
	protected void onDetachedFromWindow() {
		LogUtil.log("onDetachedFromWindow");
		super.onDetachedFromWindow();

		unregisterReceiver();
		// Nulling each task's callback keeps bitmap loads that finish later from calling back into
		// this detached view.
		for (Object bit : mGetBitmapTask) {
			((BitmapTask) bit).callback = null;
		}
		uploadEvent();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		LogUtil.log("onWindowVisibilityChanged:" + visibility);
		super.onWindowVisibilityChanged(visibility);

		// 0 is View.VISIBLE.
		if (visibility == 0) {
			executeChangeCampaignListStatusTask();
		}
		if (isUiVisible)
			isUiVisible = false;

		// 8 and 4 are View.GONE and View.INVISIBLE. The isUploaded flag in uploadEvent limits
		// this, together with the detach upload, to a single upload.
		if ((visibility == 8) || (visibility == 4))
			uploadEvent();
	}
	
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		LogUtil.log("setVisibility:" + visibility);
	}

}
