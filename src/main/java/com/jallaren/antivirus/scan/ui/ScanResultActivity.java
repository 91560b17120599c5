/*
 * Shows the items found by a scan and tracks which of them the user has removed. onCreate reads
 * timing and origin extras. loadResults then takes the results either from ResultDatabase (when
 * fromSource is 3) or from the shared AtfMainActivity.scanTask and records statistics, after which
 * bindViews and setupList wire up the layout and adapter. Each onResume calls refresh, which
 * re-checks the disk and the package manager, marks items as deleted or present, and switches
 * between the all-clean and remaining-items views. Leaving with undeleted items shows a confirm
 * dialog first, and onDestroy reports how many items were removed.
 */
package com.jallaren.antivirus.scan.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.antivirus.atf.AtfMainActivity;
import com.jallaren.antivirus.common.AppStateUtils;
import com.jallaren.antivirus.scan.ResultItem;
import com.jallaren.antivirus.scan.ScanCommon;
import com.jallaren.antivirus.scan.resultdb.ResultDatabase;
import com.jallaren.antivirus.stats.PageTracker;
import com.jallaren.antivirus.stats.StatKeys;
import com.jallaren.antivirus.ui.dialog.ConfirmDialog;
import com.jallaren.antivirus.util.EventUtils;
import com.jallaren.antivirus.util.LogUtils;
import com.jallaren.antivirus.util.NQSPFManager.EnumIMConfig;
import com.jallaren.antivirus.util.PrefsUtils;
import com.jallaren.antivirus.util.ResultUtils;
import com.jallaren.antivirus.util.StatisticsUtils;
import com.telromex.antivirus.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class ScanResultActivity extends ScanBaseActivity {

  private boolean isScanAllDone = false;
  /**
   * This field is static, so the last value read from an intent is shared by every instance of
   * this activity.
   */
  static int fromSource = 0;
  private ArrayList results;
  private TextView summaryText;
  private ListView resultList;
  private TextView titleText;
  private View headerBar;
  private LinearLayout bottomBar;
  private TextView statusText;
  private FrameLayout emptyContainer;
  private LinearLayout cleanContainer;
  private Button cleanButton;
  private Button cancelButton;
  private TextView emptyHint;

  /**
   * Holds the number of distinct results when the list was set up. reportCleanedCount measures
   * removals against it.
   */
  private int totalCount = 0;
  private ResultAdapter resultAdapter;
  /**
   * While this is true, the back key is consumed without any action. updateView resets it to
   * false.
   */
  boolean exitPending = false;
  private int virusCount = 0;
  private int appCount = 0;
  private int fileCount = 0;
  private View cleanPanel;
  private View statusIcon;
  private boolean cloudSuccess = false;
  private long localScanSecond;
  private long cloudScanSecond;
  private int scanType;

  /**
   * When the scan task is missing or has no results, results stays as this empty list rather than
   * null.
   */
  private void loadResults() {
    results = new ArrayList(2);
    if (fromSource == 3) {
      ArrayList results_tmp = (ArrayList) ResultDatabase.queryAll(context);
      for (int i = 0; i < results_tmp.size(); i++) {
        ResultItem result = (ResultItem) results_tmp.get(i);
        // Type-0 items go to the front and type-1 items right after them, with virusCount and
        // fileCount counting each; other types are skipped. For example, two type-0 items and then
        // one type-1 item put the file at index 2. The list is re-sorted with ResultSortComparator
        // after every item.
        if (result.resultType == 0) {
          results.add(virusCount++, result);
        } else if (result.resultType == 1) {
          results.add(virusCount + fileCount++, result);
        }
        Collections.sort(results, new ResultSortComparator(this));
      }
      String[] values = {virusCount + "", appCount + "", fileCount + ""};
      StatisticsUtils.record(context, StatKeys.NOTIFICATION_RESULT, values);

    } else {
      EventUtils.logEvent("80004");
      StatisticsUtils.record(context, "80004");
      // While holding scanLock, the pending lists are dropped and the task's results and counts
      // are copied. The task is then destroyed and the shared reference is cleared.
      synchronized (AtfMainActivity.scanLock) {
        LogUtils.debug("test", "scan result---------------");
        if (AtfMainActivity.scanTask != null) {
          AtfMainActivity.scanTask.pendingFiles = null;
          AtfMainActivity.scanTask.pendingApps = null;
          // scanType is read only in this branch. For database results it keeps its default of 0,
          // so the manual-scan statistics below are skipped.
          scanType = getIntent().getIntExtra("scanType", 2);
          if (AtfMainActivity.scanTask.results != null) {
            results = AtfMainActivity.scanTask.results;
          }
          virusCount = AtfMainActivity.scanTask.virusCount;
          fileCount = AtfMainActivity.scanTask.fileCount;
          AtfMainActivity.scanTask.destroy();
          AtfMainActivity.scanTask = null;
        }
      }
    }

    // onCreate clamps both durations to zero or more before this runs. For example, 12 local
    // seconds plus 8 cloud seconds records 20.
    long totalSecond = localScanSecond + cloudScanSecond;
    // A full scan records its own event and duration. Otherwise, only scanType 2 records the
    // manual-scan event.
    if (isScanAllDone) {
      String[] values2 = {"0", "0", totalSecond + "", virusCount + "", fileCount + "",
          cloudSuccess ? "1" : "0", localScanSecond + "", cloudScanSecond + ""};
      StatisticsUtils.record(context, StatKeys.FULL_SCAN_DONE, values2);
      StatisticsUtils.recordScanDuration(context, totalSecond, true, ScanCommon.getScanId(context), true);
    } else {
      String[] values3 = {"0", virusCount + "", appCount + "", fileCount + ""};
      if (scanType == 2) {
        StatisticsUtils.record(context, StatKeys.MANUAL_SCAN_RESULT, values3);
        StatisticsUtils.recordScanDuration(context, totalSecond, false, ScanCommon.getScanId(context), true);
      }
    }
  }

  /**
   * These listeners are built during field initialization with this activity, which happens before
   * onCreate runs.
   */
  private View.OnClickListener backClickListener = new BackClickListener(this);

  private View.OnClickListener cleanClickListener = new CleanClickListener(this);

  /**
   * Requires titleText to be looked up already, and onCreate does that before calling this method.
   */
  private void bindViews() {

    summaryText = (TextView) findViewById(R.id.summary_text);
    cleanPanel = (View) findViewById(R.id.clean_panel);
    headerBar = (View) findViewById(R.id.header_bar);
    statusIcon = (View) findViewById(R.id.status_icon);
    bottomBar = (LinearLayout) findViewById(R.id.bottom_bar);
    statusText = (TextView) findViewById(R.id.status_text);
    resultList = (ListView) findViewById(R.id.result_list);
    emptyContainer = (FrameLayout) findViewById(R.id.empty_container);
    cleanContainer = (LinearLayout) findViewById(R.id.clean_container);
    cleanButton = (Button) findViewById(R.id.clean_button);
    cancelButton = (Button) findViewById(R.id.cancel_button);
    emptyHint = (TextView) findViewById(R.id.empty_hint);

    // setup
    headerBar.setBackgroundResource(2131165256);
    titleText.setText(2131296256);
    bottomBar.setOnClickListener(backClickListener);
    cleanButton.setOnClickListener(cleanClickListener);
    cancelButton.setOnClickListener(backClickListener);
    // Looks up the same view as emptyHint. updateView overwrites this text on every resume.
    TextView mEmptyHint = (TextView) findViewById(R.id.empty_hint);

    if (!isScanAllDone) {
      mEmptyHint.setText(2131296281);
    }
  }

  /**
   * Must run after both loadResults and bindViews, because it needs results and resultList.
   * totalCount counts results after ResultUtils.distinct.
   */
  private void setupList() {
    resultAdapter = new ResultAdapter(this, context, results, virusCount, appCount, fileCount);
    resultList.setAdapter(resultAdapter);
    totalCount = ResultUtils.distinct(results).size();
  }

  /**
   * Returns true as soon as one type-1 item's path still exists on disk, and false for an empty
   * list.
   */
  private boolean hasExistingFile() {
    boolean exist = false;
    int size = results.size();
    for (int n = 0; n < size; n++) {
      if (((ResultItem) results.get(n)).type == 1) {
        File f = new File(((ResultItem) results.get(n)).fullPath);
        if (f.exists()) {
          exist = true;
          break;
        }
      }
    }
    return exist;
  }

  /**
   * Checks every item, whatever its type, and returns true at the first package name the package
   * manager knows. Lookup failures are printed and skipped.
   */
  private boolean anyAppInstalled() {
    boolean installed = false;
    int size = results.size();
    for (int n = 0; n < size; n++) {
      try {
        context.getPackageManager().getApplicationInfo(((ResultItem) results.get(n)).packageName, 1);
        installed = true;
        break;
      } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
      }
    }
    return installed;
  }

  /**
   * Returns true only when no type-1 file exists, no type-2 package is installed and cloud is not
   * enabled. When cloud is enabled it always returns false, even for an empty list.
   */
  final boolean isAllCleaned() {
    boolean clean = true;
    int size = results.size();
    for (int n = 0; n < size; n++) {
      if (((ResultItem) results.get(n)).type == 1) {
        File f = new File(((ResultItem) results.get(n)).fullPath);
        if (f.exists()) {
          clean = false;
          break;
        }
      } else if (((ResultItem) results.get(n)).type == 2) {
        try {
          context.getPackageManager().getApplicationInfo(((ResultItem) results.get(n)).packageName, 1);
          clean = false;
          break;
        } catch (PackageManager.NameNotFoundException e) {
          e.printStackTrace();
        }
      }
    }
    if (clean) {
      clean = !AppStateUtils.isCloudEnabled(context);
    }
    return clean;
  }

  /**
   * Records how many of the found items the user has removed.
   */
  private void reportCleanedCount() {

    // for logging statistics
    int itemsCleaned = 0;
    // Counts the items still present: type-1 files that exist, and type-2 packages found
    // case-insensitively in the installed list. That list is fetched again for each app item.
    int iCount = 0;
    if (results != null) {
      for (int n = 0; n < results.size(); n++) {
        ResultItem item = (ResultItem) results.get(n);
        if (item.type == 1) {
          File file = new File(item.fullPath);
          if (file.exists()) {
            iCount++;
          }
        } else if (item.type == 2) {
          @SuppressWarnings("deprecation")
          List<ApplicationInfo> packages =
              getPackageManager().getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
          for (int i = 0; i < packages.size(); i++) {
            ApplicationInfo packageInfo = packages.get(i);
            if (packageInfo.packageName.compareToIgnoreCase(item.packageName) == 0) {
              iCount++;
              break;
            }
          }
        }
      }
    }
    // The removed count is the set-up total minus what remains. For example, 5 distinct results
    // with 2 still present gives 3. Nothing is recorded when the result is zero or below.
    itemsCleaned = totalCount - (iCount >= 0 ? iCount : 0);

    if (itemsCleaned > 0) {
      LinkedHashMap additions = new LinkedHashMap();
      additions.put("SOlVED", String.valueOf(itemsCleaned));
      StatisticsUtils.recordEvent(ScanResultActivity.this, "10001", additions);
    }
  }

  /**
   * Returns true when any item is not marked deleted. The flags come from refreshDeletedState, and
   * an empty list gives false.
   */
  private boolean hasUndeleted() {
    boolean met = false;
    Iterator iterator = results.iterator();
    while (iterator.hasNext()) {
      ResultItem item = (ResultItem) iterator.next();
      if (!item.isDeleted) {
        met = true;
        break;
      }
    }
    return met;
  }

  private void showExitDialog() {
    final ConfirmDialog confirmDialog =
        new ConfirmDialog(this, getString(2131296279),
            getString(2131296278), getString(2131296259),
            getString(2131296261), false);
    confirmDialog.setConfirmListener(new ConfirmListener(this, confirmDialog));
    confirmDialog.setCancelListener(new CancelListener(this, confirmDialog));
    confirmDialog.show();
  }

  /**
   * Follows the same exit path as the back key. Undeleted items prompt a confirm dialog. Otherwise
   * the main activity is opened, unless the update dialog was already shown, and this activity
   * finishes.
   */
  @Override
  protected void exitResultPage() {

    if (hasUndeleted()) {
      showExitDialog();
    } else {
      if (!AppStateUtils.isUpdateDialogShown(context)) {
        Intent intent = new Intent(context, AtfMainActivity.class);
        intent.putExtra("atf_scan_result_time",
            PrefsUtils.getInt(context, EnumIMConfig.atf_show_updatedialog_time, 0));
        startActivity(intent);
      }
      finish();
    }
  }

  /**
   * An item counts as present only if it still exists with the size recorded at scan time. For
   * example, a file recorded at 1024 bytes that now measures 2048 is marked deleted, and so is an
   * app whose package size changed.
   */
  private void refreshDeletedState() {
    if (results != null) {
      for (int n = 0; n < results.size(); n++) {
        ResultItem item = (ResultItem) results.get(n);
        boolean exist = false;
        if (item.type == 1) {
          File file = new File(item.fullPath);
          if (file.exists() && item.fileSize == new File(item.fullPath).length()) {
            item.isDeleted = false;
            exist = true;
          }
        } else if (item.type == 2) {
          @SuppressWarnings("deprecation")
          List<ApplicationInfo> packages =
              getPackageManager().getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
          for (int i = 0; i < packages.size(); i++) {
            ApplicationInfo packageInfo = packages.get(i);
            if (packageInfo.packageName.compareToIgnoreCase(item.packageName) == 0
                && item.fileSize == ScanCommon.getPackageSize(context, item.packageName)) {
              item.isDeleted = false;
              exist = true;
              break;
            }
          }
        }
        if (!exist) {
          // deleted
          item.isDeleted = true;
        }
      }
    }
    if (resultAdapter != null) {
      resultAdapter.notifyDataSetChanged();
    }
  }

  private void showCleanPanel() {
    cleanPanel.setClickable(true);
    resultList.setClickable(false);
    cleanPanel.setVisibility(View.VISIBLE);
  }

  private void hideCleanPanel() {
    cleanPanel.setClickable(false);
    resultList.setClickable(true);
    cleanPanel.setVisibility(View.GONE);
  }

  private void enableStatus() {
    bottomBar.setClickable(true);
    statusText.setTextColor(getResources().getColor(android.R.color.black));
  }

  /**
   * First resets the panel and exitPending, then picks the clean or remaining view from
   * isAllCleaned. Last, it refreshes the deleted flags so the list redraws with the current state.
   */
  private void updateView() {
    enableStatus();
    hideCleanPanel();
    exitPending = false;
    if (isAllCleaned()) {
      // clean
      emptyContainer.setVisibility(View.GONE);
      cleanContainer.setVisibility(View.VISIBLE);
      statusIcon.setBackgroundResource(2131165186);
      summaryText.setText(getResources().getString(2131296325));
      cleanButton.setText(2131296292);
    } else {
      emptyContainer.setVisibility(View.VISIBLE);
      cleanContainer.setVisibility(View.GONE);
      statusIcon.setBackgroundResource(2131165215);
      statusText.setText(2131296324);
    }
    String msg = getResources().getString(2131296328);
    emptyHint.setText(msg);

    refreshDeletedState();
  }

  /**
   * Every branch sets the same status text; they differ only in whether the clean panel is shown.
   * It is shown when there are no viruses or files, or when a file still exists, no result package
   * is installed and cloud is enabled. In every other case the adapter refreshes all rows.
   */
  final void updateEmptyState() {
    if (virusCount + fileCount == 0) {
      statusText.setText(2131296288);
      showCleanPanel();
    } else if (hasExistingFile()) {
      if (!anyAppInstalled() && AppStateUtils.isCloudEnabled(context)) {
        showCleanPanel();
        statusText.setText(2131296288);
      } else {
        statusText.setText(2131296288);
        resultAdapter.refreshAll();
      }
    } else {
      statusText.setText(2131296288);
      resultAdapter.refreshAll();
    }
  }

  @Override
  public void refresh() {
    updateView();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(2130903056);
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    // get data.
    Intent intent = getIntent();
    StatisticsUtils.recordIntent(ScanResultActivity.this, intent);
    // These extras must be read before loadResults, which depends on fromSource, the clamped
    // durations and the scan flags.
    fromSource = intent.getIntExtra("from", 0);
    cloudScanSecond = intent.getLongExtra("cloudScanSecond", 0);
    localScanSecond = intent.getLongExtra("localScanSecond", 0);
    if (localScanSecond < 0) {
      localScanSecond = 0;
    }
    if (cloudScanSecond < 0) {
      cloudScanSecond = 0;
    }
    isScanAllDone = intent.getBooleanExtra("isScanAllDone", false);
    cloudSuccess = intent.getBooleanExtra("isCloudSuccess", false);
    titleText = (TextView) findViewById(R.id.title_text);
    // The order matters: loadResults fills results and the counts, bindViews needs titleText found
    // just above, and setupList needs both.
    loadResults();
    bindViews();

    setupList();
  }

  @Override
  public void onDestroy() {
    // The removed count is reported before the adapter is released.
    reportCleanedCount();
    super.onDestroy();
    if (resultAdapter != null) {
      resultAdapter.release();
    }
    LogUtils.log(context, "扫描结果", 0);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // While exitPending is set, back is consumed without any action. After finish in the last
      // branch, the key still reaches super.onKeyDown.
      if (exitPending) {
        return true;
      } else if (hasUndeleted()) {
        showExitDialog();
        return true;
      } else {
        if (!AppStateUtils.isUpdateDialogShown(context)) {
          Intent intent = new Intent(context, AtfMainActivity.class);
          intent.putExtra("atf_scan_result_time",
              PrefsUtils.getInt(context, EnumIMConfig.atf_show_updatedialog_time, 0));
          startActivity(intent);
        }
        finish();
      }
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onPause() {
    super.onPause();
    // Hiding the panel on pause makes the list clickable again, and onResume then rebuilds the
    // view through refresh.
    hideCleanPanel();
    PageTracker.leave(this);
  }

  @Override
  public void onResume() {
    super.onResume();
    PageTracker.enter(this);
    refresh();
  }

  @Override
  protected void onStart() {
    super.onStart();
    PageTracker.enterSession(this);
  }

  @Override
  protected void onStop() {
    super.onStop();
    PageTracker.leaveSession(this);
  }
}
