/*
 * A vertical LinearLayout that stacks a title bar, a campaign ListView and a hidden one-pixel
 * divider, and starts loading campaigns in the background as soon as it is constructed. While
 * attached to a window it listens for package add and remove broadcasts. On detach it stops
 * listening, calls onDetach on each listener in the listeners list, cancels the loader, flushes
 * the tracker and calls CampaignManager.setActive. Adapter refreshes flagged through dataChanged
 * are held back until the window visibility next changes.
 */
package com.dramerix.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dramerix.core.CampaignCallback;
import com.dramerix.core.CampaignManager;
import com.dramerix.data.CampaignLoader;
import com.dramerix.data.CampaignTracker;
import com.dramerix.model.CampaignList;
import com.dramerix.util.ResourceUtils;
import com.dramerix.util.UiUtils;

import java.util.ArrayList;

public class ListCampaignView extends LinearLayout {
  CampaignList campaigns;
  CampaignList loadedCampaigns;
  CampaignList pendingCampaigns;
  CampaignAdapter adapter;
  CampaignLoader campaignLoader;
  CampaignTracker campaignTracker;
  TextView titleView;
  View dividerView;
  ListView listView;

  private PackageChangeReceiver packageReceiver = null;
  ArrayList<CampaignCallback> listeners = new ArrayList<CampaignCallback>();
  boolean visibleFlag;
  /**
   * A Handler built with no arguments is bound to the looper of the thread that constructs this
   * view.
   */
  Handler handler = new Handler();
  boolean dataChanged;
  Context context;
  Activity activity;
  /**
   * The ListView is given this id because the platform only saves and restores a view's state,
   * such as the list's scroll position, when the view has an id.
   */
  private final int listId = 44;
  LoadCampaignsTask loadTask;

  public ListCampaignView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    this.activity = context instanceof Activity ? (Activity) context : null;
    campaigns = new CampaignList();
    campaignLoader = new CampaignLoader(context);
    campaignTracker = new CampaignTracker(context);

    setOrientation(LinearLayout.VERTICAL);

    // The title keeps a fixed 24dp height, and only its text comes from resources.
    titleView = new TextView(context, attrs);
    LinearLayout.LayoutParams titleParam = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, UiUtils.dipToPx(
        context, 24));
    titleView.setLayoutParams(titleParam);
    // Reads the title text through the activity field, which is set from the constructor context
    // above.
    titleView.setText(ResourceUtils.getString(activity, "sdk_safe_download_title"));
    titleView.setGravity(Gravity.CENTER_VERTICAL);
    titleView.setBackgroundColor(0xfff2f2f2);
    titleView.setTextColor(0xff5c4c7e);
    titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
    titleView.setPadding(UiUtils.dipToPx(context, 16), 0, 0, 0);
    addView(titleView);

    listView = new ListView(context, attrs);
    LinearLayout.LayoutParams lvParam = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
        LayoutParams.FILL_PARENT);
    listView.setLayoutParams(lvParam);

    listView.setCacheColorHint(Color.TRANSPARENT);
    listView.setDivider(UiUtils.loadAssetDrawable("block_divider.png"));
    listView.setDividerHeight(UiUtils.dipToPx(this.context, 1));
    listView.setId(listId);
    addView(listView);

    // The divider starts as GONE, so it takes no space in the layout until something makes it
    // visible.
    dividerView = new View(context, attrs);
    LinearLayout.LayoutParams dividerParam = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, UiUtils.dipToPx(
        context, 1));
    dividerView.setLayoutParams(dividerParam);
    dividerView.setBackgroundDrawable(UiUtils.loadAssetDrawable("block_divider.png"));
    dividerView.setVisibility(View.GONE);
    addView(dividerView);

    // Loading starts here in the constructor and does not wait for the view to be attached to a
    // window.
    loadCampaigns();
  }

  /**
   * The receiver is registered on the application context, so unregistering must use that same
   * context. Each call stores a new receiver in the field.
   */
  private void registerPackageReceiver() {
    packageReceiver = new PackageChangeReceiver(this);
    IntentFilter packageFilter = new IntentFilter();
    packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
    packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);// "android.intent.action.PACKAGE_REMOVED"
    // Package broadcasts carry a package: data URI, so a filter without this scheme would match
    // none of them.
    packageFilter.addDataScheme("package");
    UiUtils.getAppContext(context).registerReceiver(packageReceiver, packageFilter);
  }

  /**
   * Unregisters whichever receiver the latest registerPackageReceiver call stored, so that call
   * must have run first.
   */
  private void unregisterPackageReceiver() {
    UiUtils.getAppContext(context).unregisterReceiver(packageReceiver);
  }

  /**
   * The task starts only once. loadTask is never cleared here, so any later call does nothing
   * while the field holds a task. The task is given the campaigns list.
   */
  final void loadCampaigns() {
    if (loadTask == null) {
      loadTask = new LoadCampaignsTask(this);
      loadTask.execute(campaigns);
    }
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    registerPackageReceiver();
  }

  /**
   * Broadcasts are stopped first. Then each listener gets onDetach with a null argument, loading
   * is cancelled, and tracked data is flushed before CampaignManager is told.
   */
  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();

    unregisterPackageReceiver();

    for (int i = 0; i < listeners.size(); i++) {
      listeners.get(i).onDetach(null);
    }

    campaignLoader.cancel();
    campaignTracker.flush();

    CampaignManager.setActive(context, true, null);
  }

  /**
   * Pending data changes are applied here: when dataChanged is set, the adapter is notified once
   * and the flag is cleared, so several changes collapse into a single refresh.
   */
  @Override
  protected void onWindowVisibilityChanged(int visibility) {
    super.onWindowVisibilityChanged(visibility);
    if (dataChanged) {
      adapter.notifyDataSetChanged();
      dataChanged = false;
    }
  }
}
