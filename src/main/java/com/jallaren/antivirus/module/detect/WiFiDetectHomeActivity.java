/*
 * Runs the WiFi detection home screen: a wave drawable behind a central network icon, the current
 * SSID or a disconnected message, and a line about the last detection. After the first layout it
 * sizes the wave layer and icon, installs WifiWaveDrawable as the wave container's background and
 * starts WifiConnectivityMonitor. The monitor's connect and disconnect callbacks set the connected
 * flag, which gates the waves and picks the look in refreshUi. Tapping the icon opens
 * DetectActivity only on network type 1, and every finish broadcasts back_to_main locally.
 */
package com.jallaren.antivirus.module.detect;

import android.content.Intent;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jallaren.antivirus.analytics.EventTracker;
import com.jallaren.antivirus.base.BaseBackActivity;
import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.util.DisplayUtil;
import com.jallaren.antivirus.util.FeaturePreferences;
import com.jallaren.antivirus.util.LogUtil2;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.NetworkUtil;
import com.jallaren.date.TimeUtils;
import com.telromex.antivirus.R;

/**
 * <pre>
 * Description: 检测首页
 * </pre>
 */
public class WiFiDetectHomeActivity extends BaseBackActivity
    implements View.OnLayoutChangeListener, WifiConnectivityMonitor.NetworkListener {
  private final WifiConnectivityMonitor connectivityMonitor = new WifiConnectivityMonitor();
  private RelativeLayout rootLayout;
  private FrameLayout circleWaveContainer;
  private ImageView networkIcon;
  private TextView descriptionView;
  private TextView recordView;
  private View homeView;
  private final WifiWaveDrawable wifiWaves = new WifiWaveDrawable();
  /**
   * Set only by the monitor callbacks, so the waves stay off and refreshUi shows the disconnected
   * look until onWifiConnected arrives.
   */
  private boolean connected = false;

  private final Runnable startWavesTask = new Runnable() {
    @Override
    public void run() {
      wifiWaves.startWaves();
    }
  };

  @Override protected void initContent(FrameLayout fl_Body) {
    homeView = View.inflate(this, R.layout.activity_wifi_detect_home, fl_Body);
    // The sizes depend on the measured view, so they are computed in the first onLayoutChange.
    homeView.addOnLayoutChangeListener(this);
    rootLayout = homeView.findViewById(R.id.wifi_detect_home_layout);
    networkIcon = homeView.findViewById(R.id.network_icon);
    circleWaveContainer = homeView.findViewById(R.id.circle_wave_container);
    descriptionView = homeView.findViewById(R.id.network_description);
    recordView = homeView.findViewById(R.id.wifi_detect_record);
    if (NetworkUtil.getNetworkType() != 1) {
      EventTracker.trackEvent("wifi security", "Detect Show", "No connect", null);
    } else {
      EventTracker.trackEvent("wifi security", "Detect Show", "Connect", null);
      Intent intent = getIntent();
      // When launched with extra from=1 on network type 1, the screen skips itself: it opens
      // DetectActivity straight away and closes.
      if (intent!=null && intent.getIntExtra("from", -1) == 1) {
        onClickView(networkIcon);
        finish();
      }
    }
  }

  @Override
  public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
    // One-shot: the listener is removed at once, so the sizing and the monitor start run only for
    // the first layout.
    homeView.removeOnLayoutChangeListener(this);
    int totalHeight = bottom-top;
    //计算波纹图层的高度
    ViewGroup.LayoutParams params = circleWaveContainer.getLayoutParams();
    params.height = (int) (totalHeight * 0.7F);
    //计算图标的宽高
    int iconSize = DisplayUtil.getScreenWidth(this)*25/36;
    FrameLayout.LayoutParams iconParams = (FrameLayout.LayoutParams) networkIcon.getLayoutParams();
    iconParams.width = iconSize;
    iconParams.height = iconSize;
    iconParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
    // With a 1080 × 1600 view, the wave layer is 1120 high and the icon 750, so the bounds run
    // from (165, 185) to (915, 935).
    Rect bounds = new Rect(0, 0, iconSize, iconSize);
    // Centres the icon horizontally, and vertically within the wave layer.
    bounds.offset(((right-left)/2 - iconSize/2), params.height/2 - iconSize/2);
    wifiWaves.setIconBounds(bounds);
    circleWaveContainer.setBackground(wifiWaves);
    //开始监听网络变化
    connectivityMonitor.addListener(this);
    // Started last, so connectivity callbacks arrive only after the drawable has its bounds.
    connectivityMonitor.start(this);
  }

  public void onClickView(View view) {
    int networkType = NetworkUtil.getNetworkType();
    // Any other view, or any other network type, gets the unconnected toast instead.
    if (view == networkIcon && networkType == 1) {
      openActivity(DetectActivity.class);
      EventTracker.trackEvent("wifi security", "Detect Click", "Connect", null);
    } else {
      Toast.makeText(this, R.string.wifi_unconnected_toast, Toast.LENGTH_SHORT).show();
      EventTracker.trackEvent("wifi security", "Detect Click", "No connect", null);
    }
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    if (hasFocus) {
      // Gaining focus restarts the waves when connected. Losing focus calls finishWaves(false),
      // which lets the running wave cycle end instead of cutting it off.
      startWaveScan();
    } else {
      stopWaveScan(false);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (NetworkUtil.getNetworkType() != 1) {
      this.setDescription(this.getString(R.string.disconnection));
    } else {
      this.setDescription(WifiInfoUtils.getCurrentSsid());
    }
    this.refreshUi();
  }


  @Override
  protected void onStop() {
    super.onStop();
    // Unlike a focus loss, stopping halts the waves at once and frees the icon bitmap; drawIcon
    // reloads it on the next draw.
    stopWaveScan(true);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Errors from stopping or unregistering the monitor are printed, not rethrown, so destruction
    // completes.
    try {
      connectivityMonitor.stop(this);
      connectivityMonitor.removeListener(this);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onNetworkTypeChanged(int oldType, int newType) {
    LogUtil2.log("WiFi", "onConnectivityChanged oldType=" + oldType + ", newType=" + newType);
  }

  @Override
  public void onWifiConnected() {
    LogUtil2.log("WiFi", "onWifiConnected");
    connected = true;
    startWaveScan();
    setDescription(WifiInfoUtils.getCurrentSsid());
    refreshUi();
  }

  @Override
  public void onWifiDisconnected() {
    LogUtil2.log("WiFi", "onWifiDisconnected");
    connected = false;
    // Marked disconnected before finishWaves is called, so that call swaps in the no-WiFi icon.
    wifiWaves.setConnected(false);
    stopWaveScan(false);
    setDescription(getString(R.string.disconnection));
    refreshUi();
  }



  private void startWaveScan() {
    if (!connected) {
      return;
    }
    wifiWaves.setConnected(true);
    // Clearing the pending task first means several triggers within 500 ms, such as focus and
    // connect, yield one startWaves call.
    removeFromMain(startWavesTask);
    postToMainDelayed(startWavesTask, 500L);
  }

  private void stopWaveScan(boolean stopNow) {
    removeFromMain(startWavesTask);
    wifiWaves.finishWaves(stopNow);
  }

  private void setDescription(String text) {
    descriptionView.setText(text);
  }

  /**
   * Three looks: disconnected, never detected (a stored time of 0), or detected. A detection three
   * or more days old reuses the never-detected colours, the same three-day rule WifiWaveDrawable
   * uses for its icon.
   */
  private void refreshUi() {
    if (!connected) {
      recordView.setVisibility(View.INVISIBLE);
      //设置顶部工具条背景色
      setBackgroundColorRes(toolbar, R.color.wifi_home_nowifi_bg_startcolor);
      //设置顶部标题的背景色（5.0以上Activity部分）
      setBackgroundColorRes(vCustomTitle, R.color.wifi_home_nowifi_bg_startcolor);
      //设置整体背景
      rootLayout.setBackgroundResource(R.drawable.wifi_detect_home_nowifi_bg);
      return;
    }
    recordView.setVisibility(View.VISIBLE);
    long detectTime = FeaturePreferences.getLongConfig(mContext, NQSPFManager.EnumIMConfig.wifi_detect_startTime);
    if (detectTime == 0L) {
      recordView.setText(R.string.wifi_never_detect);
      setBackgroundColorRes(toolbar, R.color.wifi_home_undetected_bg_startcolor);
      setBackgroundColorRes(vCustomTitle, R.color.wifi_home_undetected_bg_startcolor);
      rootLayout.setBackgroundResource(R.drawable.wifi_detect_home_undetected_bg);
      return;
    }
    setBackgroundColorRes(toolbar, R.color.activity_shading_bg_startcolor);
    setBackgroundColorRes(vCustomTitle, R.color.activity_shading_bg_startcolor);
    rootLayout.setBackgroundResource(R.drawable.activity_background);
    int diff = TimeUtils.daysSince(detectTime);
    // For example, a detection five days ago shows the days-ago text with 5, and because 5 >= 3
    // the undetected colours are applied.
    if (diff <= 0) {
      recordView.setText(getString(R.string.wifi_detect_time, CommonMethod.formatDate(detectTime)));
    } else {
      recordView.setText(getString(R.string.wifi_last_detect_days, String.valueOf(diff)));
      if (diff >= 3) {
        setBackgroundColorRes(toolbar, R.color.wifi_home_undetected_bg_startcolor);
        setBackgroundColorRes(vCustomTitle, R.color.wifi_home_undetected_bg_startcolor);
        rootLayout.setBackgroundResource(R.drawable.wifi_detect_home_undetected_bg);
      }
    }

    // Checked last, so a same-day detection always shows the today text and overrides the date set
    // above.
    if (TimeUtils.isSameDay(detectTime)) {
      recordView.setText(R.string.wifi_detect_today);
    }
  }

  @Override
  public void finish() {
    // Sent on every finish, including the immediate finish in initContent.
    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("back_to_main"));
    super.finish();
  }

}
