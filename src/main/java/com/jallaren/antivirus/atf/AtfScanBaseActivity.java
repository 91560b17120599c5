/*
 * Runs an app-scan screen. It starts a shared scan controller on a worker thread, turns the
 * controller's callbacks into a percentage through a 250 ms timer and a main-thread handler, fills
 * a paged icon grid with scanned apps, and finally sends the user to a result or home screen. Scan
 * callbacks write volatile counters and the last scanned package name; each timer tick posts
 * message 1, and the handler reads those fields, draws progress and posts message 2 or 4 to add
 * icons. Completion follows a fixed order: a callback sets scanComplete, the next tick sets
 * forceStop and shows 100, and the tick after that runs jumpToResultPage. Subclasses supply the
 * progress view, resource release and result launching, and call startScanFlow to begin.
 */
package com.jallaren.antivirus.atf;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.jallaren.android.PackageUtils2;
import com.jallaren.antivirus.ad.baike.TaskManagerService;
import com.jallaren.antivirus.analytics.EventTracker;
import com.jallaren.antivirus.atf.custom.AppIconManager;
import com.jallaren.antivirus.atf.custom.CustomInterpolator;
import com.jallaren.antivirus.atf.custom.CustomLayoutAnimationController;
import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.common.AppBuildConfig;
import com.jallaren.antivirus.common.CloudScanStats;
import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.common.DeviceUtils;
import com.jallaren.antivirus.scan.ResultItem;
import com.jallaren.antivirus.scan.ScanController;
import com.jallaren.antivirus.scan.ScanStateListener;
import com.jallaren.antivirus.scan.resultdb.ResultDatabase;
import com.jallaren.antivirus.scan.ui.ResultActivity;
import com.jallaren.antivirus.scan.ui.ScanAppInfo;
import com.jallaren.antivirus.util.AppPreferences;
import com.jallaren.antivirus.util.FeaturePreferences;
import com.jallaren.antivirus.util.LogUtil2;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.SettingsStore;
import com.jallaren.date.TimeUtils;
import com.jallaren.system.NetworkChecker;
import com.library.ad.log.AdUtils;
import com.tornerel.ads.core.api.TorneRelAdLoader;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.telromex.antivirus.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import com.jallaren.antivirus.util.CacheCleaner;

/**
 * 应用扫描界面基类
 * <p>
 * 封装了应用扫描的核心逻辑，包括扫描进度更新、扫描控制器管理、 扫描结果跳转、广告加载、电池监控等功能。 子类通过重写抽象方法，
 * 实现具体的界面逻辑。
 */
public abstract class AtfScanBaseActivity extends BaseActivity implements ScanStateListener {

    /**
     * Passed to the controller as its scan type. Mode 3 makes onScanStarted zero both totals, so
     * the bar stays at 0 until completion.
     */
    int scanMode = 2; // 扫描模式

    // ========== UI组件 ==========
    protected TextView progressText; // 进度文本显示

    protected TextView scanPresentText; // 扫描百分比文本

    protected LinearLayout switcherContainer;

    ViewGroup scanView; // 扫描视图容器

    private TextView threatNumText; // 威胁数量文本

    private View titleView; // 标题视图

    private TextView runningAppText; // 运行应用文本

    // ========== 扫描控制 ==========
    private int firstPageNums; // 首页显示数量

    private boolean isOverWriteInstall; // 是否覆盖安装

    /**
     * Set by the handler once it starts the finish path. Later ticks that still see forceStop then
     * return early, and finishScanning does not jump again.
     */
    boolean isFinished; // 扫描结束是否已处理

    /**
     * Set by onUpdateStarted or onStageChanged; the next updateProgress call turns it into
     * forceStop.
     */
    boolean scanComplete; // 扫描任务是否完成

    /**
     * Set only in updateProgress, after scanComplete is seen and 100 is drawn. The handler's next
     * message 1 then runs the finish path instead of another progress update.
     */
    boolean forceStop; // 进度已到100%的标志

    /**
     * Set true by onScanCancelled. This switches updateProgress to the cloud phase, with a
     * randomised bar and earlier icons replayed through message 4.
     */
    boolean isScanningCloud; // 是否正在云扫描

    /**
     * Static so that a new instance can stop the previous run's controller in startScanController.
     * Creation, teardown and nulling all happen under scanLock.
     */
    static ScanController scanController; // 扫描控制器（静态共享）

    /**
     * Guards scanController across the scan thread, the handler, jumpToResultPage and onDestroy.
     * startScanController also calls notify on it after starting.
     */
    static final Object scanLock = new Object(); // 扫描锁

    /**
     * Filled by onScanError. jumpToResultPage subtracts it from scannedCount to get the cloud
     * count; for example, 40 scanned and 28 stored gives 12.
     */
    private int realAppCount; // 真实应用数量

    boolean isDestroyed; // Activity是否已销毁

    private int callerId; // 调用者ID

    private int oldVersionCode; // 旧版本号

    private int callType; // 调用类型

    private boolean skipAdRequest; // 是否跳过广告请求

    // ========== 进度管理 ==========
    Timer scanTimer; // 扫描定时器

    /**
     * Counts ticks that have a positive total. In the cloud phase only even ticks move the bar.
     */
    int tickCount = 0; // 计时器计数

    /**
     * Starts at 0, 1 or 2 and grows by one on each even cloud tick, so the cloud bar creeps ahead
     * of the real count. It is reset in startScanning.
     */
    int randomOffset = (int) (Math.random() * 3); // 随机偏移量

    private boolean hasMemoryInfo = false; // 是否安装了 com.jallaren.mobileguard

    private boolean installAppsShown = false; // 是否显示已安装应用

    private boolean scanTextShown = false; // 是否显示扫描文本

    /**
     * -1 until the first page is shown. showNextPage increments it, and the adapter uses it to
     * offset into its list.
     */
    volatile int pageIndex = -1; // 当前页索引

    boolean firstPageFlag = true; // 首页标志

    /**
     * Cursor into pendingItems for the cloud replay in message 4. updateProgress advances it, and
     * message 4 resets it to 1 when it runs past the end.
     */
    int shownIndex = 0; // 已显示索引

    /**
     * Holds every distinct package accepted by handleVirusMessage, in arrival order. It serves
     * both the duplicate check and the cloud replay.
     */
    ArrayList<ScanAppInfo> pendingItems = new ArrayList<ScanAppInfo>(); // 待显示项

    /**
     * Holds the items actually fed to the adapter; its size decides pageCount and when a new page
     * is pushed. Replayed items are added again, so it can hold repeats.
     */
    ArrayList<ScanAppInfo> shownItems = new ArrayList<ScanAppInfo>(); // 已显示项

    /**
     * Set before finishScanning on the paths that navigate by themselves, so finishScanning does
     * not call jumpToResultPage a second time.
     */
    private boolean resultPending = false; // 结果待处理标志

    /**
     * Makes Back and Up trigger the canceled jump only once.
     */
    private boolean backPressed; // 返回键按下标志

    /**
     * Runs every UI step of the scan on the main thread. It holds the activity weakly, so messages
     * still queued after the screen is gone find null and are dropped. Message 1 is the timer
     * tick, 2 adds one scanned or infected app, and 4 replays an earlier app during the cloud
     * phase.
     */
    private static class MainHandler extends Handler {

        private WeakReference<AtfScanBaseActivity> activityRef;

        MainHandler(AtfScanBaseActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            final AtfScanBaseActivity activity = activityRef.get();
            if (activity != null) {
                if (message.what == 1) {
                    // forceStop means an earlier tick already drew 100, so this tick finishes the
                    // scan instead of updating progress.
                    if (activity.forceStop) {
                        // On a destroyed screen this branch only drops the shared controller; it
                        // sends no report and does no navigation.
                        if (activity.isDestroyed) {
                            synchronized (scanLock) {
                                scanController = null;
                            }
                            return;
                        }
                        // A tick that arrives after the finish path has begun is ignored, which
                        // stops queued ticks from jumping twice.
                        if (activity.isFinished) {
                            activity.isScanningCloud = false;
                            return;
                        }
                        activity.isScanningCloud = false;
                        activity.isFinished = true;
                        // The timer is cancelled here so that no further message 1 is produced.
                        if (activity.scanTimer != null) {
                            activity.scanTimer.cancel();
                        }

                        // The report writes a log file, so it runs off the main thread.
                        // sendScanReport is static synchronized, so it never overlaps the report
                        // sent from finishScanning.
                        new Thread() {
                            @Override
                            public void run() {
                                sendScanReport(activity.mContext);
                            }
                        }.start();
                        if (activity.isDestroyed) {
                            synchronized (scanLock) {
                                scanController = null;
                            }
                        } else {
                            activity.jumpToResultPage(false);
                        }
                    } else {
                        activity.updateProgress();
                    }
                } else if (message.what == 2) {
                    // The switcher factory is installed on the first app message rather than at
                    // creation. Page 0, with the seeded icons, therefore appears only when the
                    // first real result arrives.
                    if (activity.firstPageFlag) {
                        activity.initSwitcher();
                        activity.firstPageFlag = false;
                    }
                    activity.handleVirusMessage(message);
                } else if (message.what == 4) {
                    // The adapter is null when initAppList skipped the grid on small screens, and
                    // then replay does nothing.
                    if (activity.appAdapter != null) {
                        if (activity.shownIndex < activity.pendingItems.size()) {
                            ScanAppInfo item = activity.pendingItems.get(activity.shownIndex);
                            // Only clean entries are replayed; infected ones were shown once when
                            // their message 2 arrived.
                            if (!item.isVirus()) {// 避免重复显示
                                activity.shownItems.add(item);
                                activity.appAdapter.addItem(item, false);
                                LogUtil2.info("AtfScanBaseActivity",
                                        activity.pendingItems.size()
                                                + "-=-=--==-=-=-==-=-=-555=-==-==-=---=-" + activity.pendingItems.size());
                            }
                        } else {
                            // Past the end the cursor is set back to 1, and updateProgress keeps
                            // advancing it, so the replay cycles through the list again.
                            activity.shownIndex = 1;
                        }
                        // pageCount is the number of five-icon pages, rounded up: 7 shown items
                        // give 2, and 10 give 2.
                        activity.pageCount = activity.shownItems.size() % 5 == 0 ? activity.shownItems.size() / 5
                                : (activity.shownItems.size()) / 5 + 1;
                        LogUtil2.debug("AtfScanBaseActivity", activity.pageCount + "-=-=---screenCount");
                        // A page push is tried at every multiple of five. At 5 items pageCount is
                        // 1 and page 0 is already showing, so nothing moves; at 10, page 1 is
                        // shown.
                        if (activity.shownItems.size() >= 1 && activity.shownItems.size() % 5 == 0) {
                            activity.showNextPage(null);
                        }
                    }
                }
            }
        }
    }

    /**
     * Timer period in milliseconds for ScanTimerTask, used both by startScanning and after a clock
     * change.
     */
    private final int refreshInterval = 250; // 刷新间隔

    /**
     * Starts at Integer.MAX_VALUE so the percentage stays 0 until onScanStarted's thread stores
     * the real total.
     */
    int totalFileNum = Integer.MAX_VALUE;

    final int pageSize = 4;

    int pageCount;

    /**
     * A quarter of the total, added to the denominator so that file progress alone reaches about
     * 80 percent. For example, 80 files give 80 + 20 = 100, so all 80 scanned shows 80.
     */
    int progressDivisor = 0;

    ViewSwitcher viewSwitcher;

    LayoutInflater inflater;

    AppIconAdapter appAdapter;

    protected TextView continueText;

    AnimationDrawable animDrawable;

    SettingsStore<NQSPFManager.EnumJallaRen> prefs;

    private boolean dangerShown = false;

    boolean extraFlag = false;

    boolean isFirstScan;

    private boolean hasScanAnimShown;

    /**
     * Default value shown until RunningAppCountTask stores the real count.
     */
    int runningAppCount = 3;

    /**
     * Set by BatteryReceiver as a decimal string; it stays null until the first battery broadcast
     * arrives.
     */
    String batteryPercent;

    private BatteryReceiver batteryReceiver = null;

    /**
     * Called with a percentage: 0 at startScanFlow and whenever no positive total is known, and
     * 100 only after scanComplete.
     */
    protected abstract void showScanProgress(int position);

    /**
     * Created with the instance. The timer thread, the scan callbacks and the delayed ad load all
     * post through it.
     */
    final MainHandler mainHandler = new MainHandler(this);

    /**
     * Written by onThreatFound on the callback side and read on every tick, hence volatile. Each
     * tick posts it again as a clean app until a newer name replaces it, and handleVirusMessage
     * drops the repeats.
     */
    private volatile String lastScannedPkg;

    boolean isDangerous;

    private TimeSetReceiver timeReceiver;

    private boolean timeReceiverUnregistered;

    private boolean hasDangerFlag;

    /**
     * Counts clean findings only. It is the numerator of the percentage and goes to the result
     * screen as the local safe count.
     */
    private volatile int scannedCount;

    private boolean hasVirusResult;

    private boolean hasAppVirusResult;

    /**
     * Makes the duration and outcome events go out at most once per screen, even if
     * jumpToResultPage runs again.
     */
    private boolean scanLogSent = false;

    /**
     * Called first in onDestroy, before the controller and receivers are torn down.
     */
    protected abstract void releaseResources();

    /**
     * Set by loadNativeAd from a stored counter.
     */
    String adPosition;

    /**
     * 系统时间变化时重新启动定时器
     */
    private class TimeSetReceiver extends BroadcastReceiver {

        /**
         * On ACTION_TIME_CHANGED the tick timer is rebuilt with a 1 ms first delay. The old timer
         * is cancelled first so that only one timer posts ticks.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (scanTimer != null) {
                scanTimer.cancel();
                scanTimer = null;
            }
            scanTimer = new Timer();
            scanTimer.scheduleAtFixedRate(new ScanTimerTask(), 1, refreshInterval);
        }
    }

    /**
     * 注册时间监听器
     */
    private void registerTimeReceiver() {
        // Each call creates a new receiver object, which stays registered until
        // unregisterTimeReceiver runs.
        timeReceiver = new TimeSetReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_CHANGED);
        mContext.registerReceiver(timeReceiver, filter);
    }

    /**
     * 注销时间监听器
     */
    private void unregisterTimeReceiver() {
        // The flag makes repeated calls from jumpToResultPage, finishScanning and onDestroy
        // harmless, since unregistering a receiver twice throws IllegalArgumentException.
        if (timeReceiver != null && !timeReceiverUnregistered) {
            mContext.unregisterReceiver(timeReceiver);
            timeReceiverUnregistered = true;
        }
    }

    /**
     * Stamped by onScanCancelled and cleared in jumpToResultPage.
     */
    private volatile long lastScanTime;

    /**
     * Reads the launch extras, seeds ad settings, starts the battery and running-app lookups,
     * builds the views, and saves the start time that jumpToResultPage later subtracts. The scan
     * itself does not start here; it starts when startScanFlow is called.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉标题
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.atf_new_scan);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 竖屏
        prefs = NQSPFManager.getInstance(this).jallaRen;
        Intent intent = getIntent();
        // call_type chooses the analytics label and the final routing. isFirstScan enables the
        // colour animation, and caller is matched against 5 and 7 in isCallerFromBoost.
        if (intent != null) {
            callType = intent.getIntExtra("call_type", 0);
            isFirstScan = intent.getBooleanExtra("isFirstScan", false);
            callerId = intent.getIntExtra("caller", -1);
            oldVersionCode = AppPreferences.getOldVersionCode(this);
            isOverWriteInstall = DeviceUtils.isOverwriteInstall(mContext);
            LogUtil2.verbose("AtfScanBaseActivity", "get oldVersionCode = " + oldVersionCode + ",isOverWriteInstall = "
                    + isOverWriteInstall);
            initScanParams();
            LogUtil2.error("AtfScanBaseActivity", "---------------mFromIntentType scan activity=" + callType);
        }
        // 取消扫描通知
        cancelNotification();
        // Read once; when true, requestAdIfNeeded skips loading.
        skipAdRequest = NQSPFManager.getInstance(this).imConfig
                .get(NQSPFManager.EnumIMConfig.isSkipAdRequestOnce, Boolean.valueOf(false));
        // Threat state left from before this scan; shouldShowAnim combines it with the caller id.
        hasDangerFlag = CommonMethod.hasThreats(this);
        // 注册电池状态监听器
        registerBatteryReceiver();
        // 获取后台运行的程序个数,开线程去执行
        new RunningAppCountTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // This preference is marked for every entry except call type 1.
        if (callType != 1) {
            prefs.put(NQSPFManager.EnumJallaRen.isotheractbacked, Boolean.valueOf(true));
        }
        initViews();
        // Paints the start colour now, so the background matches the animation's first frame
        // before it runs.
        if (shouldShowAnim()) {
            scanView.setBackgroundColor(mContext.getResources().getColor(R.color.main_first));
        }

        // animateBackground is skipped when threats already exist; onResume then paints the danger
        // colour instead.
        if (!CommonMethod.hasThreats(mContext)) {
            animateBackground();
        }

        // Members get no ad request at all.
        if (!AppPreferences.isInAppMember(mContext)) {
            requestAdIfNeeded();
        }

        // jumpToResultPage measures scan duration from this moment, so the time before
        // startScanFlow is included.
        FeaturePreferences.setLongConfig(mContext, NQSPFManager.EnumIMConfig.scanappsTime,
                System.currentTimeMillis());
    }

    // 取消扫描通知
    private void cancelNotification() {
        NotificationManager mNM = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        mNM.cancel(4);
    }

    /**
     * 初始化结果页广告参数，覆盖安装的旧版本用户读取首页显示个数
     */
    private void initScanParams() {
        // Seeds the ad defaults once per install that is not an overwrite, guarded by a stored
        // flag.
        if (!prefs.get(NQSPFManager.EnumJallaRen.is_init_scanresult_ad_params_10, false) && !(isOverWriteInstall)) {
            initAdParams();
            prefs.put(NQSPFManager.EnumJallaRen.is_init_scanresult_ad_params_10, true);
        }
        // Overwrite installs from a version below 411 keep their old first-page setting. A
        // positive value turns use_old_fb_id_for_users on; anything else turns it off.
        if (isOverWriteInstall && oldVersionCode < 411) {
            firstPageNums = getFirstPageNum(oldVersionCode);
            if (firstPageNums > 0) {
                prefs.put(NQSPFManager.EnumJallaRen.use_old_fb_id_for_users, true);
            } else {
                prefs.put(NQSPFManager.EnumJallaRen.use_old_fb_id_for_users, false);
            }
        }
    }

    /**
     * Defaults are a first-page count of 3 and both display counters reset to 0; loadNativeAd
     * reads one of these counters.
     */
    private void initAdParams() {
        prefs.put(NQSPFManager.EnumJallaRen.result_firstpage_num_10, 3);
        prefs.put(NQSPFManager.EnumJallaRen.show_admob_interstitial_times_10, 0);
        prefs.put(NQSPFManager.EnumJallaRen.show_fb_admob_times_10, 0);
    }

    /**
     * 按旧版本号读取首页显示个数，读取不到时返回-1
     */
    private int getFirstPageNum(int oldVersionCode) {
        // Returns -1 for builds that are not blank builds and for old versions below 407.
        int showFirsPageNums = -1;
        if (AppBuildConfig.IS_BLANK_BUILD && oldVersionCode >= 407) {
            // For 407 or 408 the older key is tried first, then the newer one. When both are
            // missing, 3 is stored in the older key and read back, so the result is 3.
            if (oldVersionCode >= 407 && oldVersionCode <= 408) {
                showFirsPageNums = prefs.get(NQSPFManager.EnumJallaRen.result_firstpage_num, -1);
                if (showFirsPageNums == -1) {
                    showFirsPageNums = prefs.get(NQSPFManager.EnumJallaRen.result_firstpage_num_new, -1);
                    if (showFirsPageNums == -1) {
                        prefs.put(NQSPFManager.EnumJallaRen.result_firstpage_num, 3);
                        showFirsPageNums = prefs.get(NQSPFManager.EnumJallaRen.result_firstpage_num, -1);
                    }
                }
            } else if (oldVersionCode != 409 && oldVersionCode != 410) {
                // Versions 411 and above read the _10 key. initScanParams only passes versions
                // below 411, but shouldShowOldStyle can reach this branch.
                if (oldVersionCode >= 411) {
                    showFirsPageNums = prefs.get(NQSPFManager.EnumJallaRen.result_firstpage_num_10, -1);
                }
            } else {
                // 409 and 410 check the keys in the reverse order and default into the newer key.
                // For example, 409 with neither key set stores 3 in result_firstpage_num_new and
                // returns 3.
                showFirsPageNums = prefs.get(NQSPFManager.EnumJallaRen.result_firstpage_num_new, -1);
                if (showFirsPageNums == -1) {
                    showFirsPageNums = prefs.get(NQSPFManager.EnumJallaRen.result_firstpage_num, -1);

                    if (showFirsPageNums == -1) {
                        prefs.put(NQSPFManager.EnumJallaRen.result_firstpage_num_new, 3);
                        showFirsPageNums = prefs.get(NQSPFManager.EnumJallaRen.result_firstpage_num_new, -1);
                    }
                }
            }
        }
        return showFirsPageNums;
    }

    /**
     * 初始化界面
     */
    protected void initViews() {
        TextView activityName = (TextView) this.findViewById(R.id.activity_name);
        activityName.setText(R.string.atf_scan_title);

        progressText = (TextView) this.findViewById(R.id.progress);
        threatNumText = (TextView) this.findViewById(R.id.scan_threat_num);
        scanPresentText = (TextView) findViewById(R.id.scan_present);
        titleView = this.findViewById(R.id.main_title);
        titleView.setBackgroundResource(R.color.nq_00000000);
        // 应用名
        runningAppText = (TextView) findViewById(R.id.scan_running_app_text);
        // 扫描视图容器
        scanView = (ViewGroup) findViewById(R.id.scanview);
        switcherContainer = (LinearLayout) findViewById(R.id.ll_switcher_container);
        continueText = (TextView) findViewById(R.id.tv_continue);
        // Sets up the title animation and the grid. initAppList may return early on small screens,
        // leaving the adapter and switcher null.
        startTitleAnim();
        initAppList();
    }

    /**
     * 有网络时延迟请求原生广告，已提前请求过则跳过
     */
    private void requestAdIfNeeded() {
        // delayLoadAd is reached only when a network is available and no earlier request was made.
        if (!NetworkChecker.isNetworkAvailable(mContext)) {
            // 没有网络连接
            return;
        }

        if (skipAdRequest) {
            LogUtil2.debug("firstAds", "enter AtfScanActivity requestAd，广告已提前请求，本次不再请求");
            return;
        }

        delayLoadAd();
    }

    /**
     * 首次扫描，或者带标志从指定入口进入时展示动态背景色效果
     */
    private boolean shouldShowAnim() {
        // The animation shows on a first scan, or when threats were found before and the caller is
        // 5 or 7.
        return isFirstScan || (hasDangerFlag && isCallerFromBoost());
    }

    private boolean isCallerFromBoost() {
        return callerId == 7 || callerId == 5;
    }

    /**
     * 背景颜色渐变动画
     */
    private void animateBackground() {
        // Animates from the start colour to the light title colour over 3 s. The end listener
        // re-reads the threat state, so a threat found during the run turns the background to the
        // danger colour.
        if (shouldShowAnim()) {
            final int colorEnd = getResources().getColor(R.color.nq_title_light_color);
            final int colorStart = getResources().getColor(R.color.main_first);
            // ObjectAnimator calls setBackgroundColor on scanView each frame. ArgbEvaluator blends
            // each colour channel instead of interpolating the packed int.
            ValueAnimator colorAnim = ObjectAnimator.ofInt(scanView, "backgroundColor", colorStart, colorEnd);
            colorAnim.setDuration(3000);
            colorAnim.setEvaluator(new ArgbEvaluator());
            colorAnim.setRepeatCount(0);
            colorAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    isDangerous = CommonMethod.hasThreats(mContext);
                    if (isDangerous) {
                        scanView.setBackgroundColor(getResources().getColor(R.color.scan_danger_title_bg_color));
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            });
            colorAnim.start();
        }
    }

    private void delayLoadAd() {
        // Loads one second later through mainHandler. onDestroy removes all handler callbacks, so
        // a pending load is dropped if the screen closes first.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadNativeAd();
            }
        }, 1000);
    }

    /**
     * 请求结果页原生广告
     */
    private void loadNativeAd() {
        // First scans and old-style users get a position chosen by show_fb_admob_times_10 (0, 1, 2
        // or anything else); everyone else gets the last value.
        adPosition = null;
        if (isFirstScan || shouldShowOldStyle()) {
            int padmob = prefs.get(NQSPFManager.EnumJallaRen.show_fb_admob_times_10, -1);
            if (padmob == 0) {
                adPosition = "35";
            } else if (padmob == 1) {
                adPosition = "36";
            } else if (padmob == 2) {
                adPosition = "37";
            } else {
                adPosition = "38";
            }
        } else {
            adPosition = "38";
        }
        // Loading is skipped when an ad is already ready.
        if (TorneRelAdLoader.isNativeAdReady("YOUR_NATIVE_AD_UNIT_ID")) {
            AdUtils.logInfo("AtfScanBaseActivity", "AdSdk 原生广告已经加载完毕");
        } else {
            AdUtils.logInfo("AtfScanBaseActivity", "AdSdk 原生广告请求ATF_APPSCANRESULT_NATIVE——2");
            TorneRelAdLoader.loadNativeAd(this.getApplicationContext(), "YOUR_NATIVE_AD_UNIT_ID",
                    NativeAdLayout.getLargeLayout1());
        }
    }

    /**
     * Runs on every return to the screen. It re-checks whether the fixed package is installed and
     * repaints the text colours from the stored threat state. The danger background is applied
     * only once, through dangerShown.
     */
    @Override
    protected void onResume() {
        super.onResume();
        hasMemoryInfo = CommonMethod.isPackageInstalled(mContext, "com.jallaren.mobileguard");
        // 读取上次的扫描结果
        isDangerous = CommonMethod.hasThreats(mContext);
        setTextColors(isDangerous);

        if (!dangerShown && isDangerous) {
            scanView.setBackgroundColor(getResources().getColor(R.color.scan_danger_title_bg_color));
            dangerShown = true;
        }
    }

    // 程序标题的动画
    private void startTitleAnim() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.scan_title);
        anim.setFillAfter(true);
        anim.setInterpolator(new CustomInterpolator());
        titleView.startAnimation(anim);
    }

    /**
     * 测量视图在不受限制时的宽度
     */
    public int measureWidth(View v) {
        // Both specs are UNSPECIFIED, so the result is the view's preferred width rather than one
        // limited by its parent.
        v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        return v.getMeasuredWidth();
    }

    /**
     * 扫描结束后跳转到结果界面并关闭当前界面
     */
    protected void jumpToResult(Intent intent, boolean isBack) {
        // Uses the flags filled by jumpToResultPage, so it reports no virus if called before that.
        // The interstitial extra is always false, matching hasInterstitialCache.
        boolean hasVirus = (hasVirusResult || hasAppVirusResult);
        LogUtil2.verbose("AtfScanBaseActivity", "!isBack = " + !isBack + ",!hasVirus = " + !hasVirus
                + ",hasInterstitialCache = " + hasInterstitialCache());
        intent.putExtra("has_interstitial", false);
        intent.putExtra("has_virus", hasVirus);
        startActivity(intent);
        overridePendingTransition(R.anim.scan_result_fade_in, R.anim.app_scan_hold);
        // Finishing after the start means Back on the result screen does not return here.
        this.finish();
    }

    /**
     * 改变扫描页面百分比、进度条文字颜色
     *
     * @param isDangerous
     *            是否有威胁
     */
    private void setTextColors(boolean isDangerous) {
        if (isDangerous) {
            progressText.setTextColor(getResources().getColor(R.color.nq_e43f3f));
            scanPresentText.setTextColor(getResources().getColor(R.color.nq_e43f3f));
        } else {
            progressText.setTextColor(getResources().getColor(R.color.nq_title_light_color));
            scanPresentText.setTextColor(getResources().getColor(R.color.nq_title_light_color));
        }
    }

    /**
     * Skipped on small screens, where initAppList left the switcher unset. The factory builds both
     * switcher children from slidelistview, and showNextPage then moves pageIndex from -1 to page
     * 0.
     */
    void initSwitcher() {
        if (prefs.get(NQSPFManager.EnumJallaRen.isDisplayMetricsbelow540, false)) {
            return;
        }
        viewSwitcher.setFactory(new ViewSwitcher.ViewFactory() {

            @Override
            public View makeView() {
                return inflater.inflate(R.layout.slidelistview, null);
            }
        });
        showNextPage(null);

    }

    /**
     * Advances one page only while pages remain. Each call installs a fresh layout animation on
     * the hidden grid and rebinds the shared adapter, whose getCount and getItemAt read the new
     * pageIndex, then flips the switcher.
     */
    void showNextPage(final View v) {
        if ((pageIndex < pageCount - 1)) {
            pageIndex++;
            Animation push = AnimationUtils.loadAnimation(mContext, R.anim.scan_gradview);
            push.setFillAfter(true);
            CustomLayoutAnimationController controller = new CustomLayoutAnimationController(push);
            controller.setTransformer(new CustomLayoutAnimationController.IndexTransformer() {
                @Override
                public int transformIndex(CustomLayoutAnimationController controller, int index, int count) {
                    return 0;
                }
            });
            controller.setOrder(7);
            ((GridView) viewSwitcher.getNextView()).setLayoutAnimation(controller);
            ((GridView) viewSwitcher.getNextView()).setAdapter(appAdapter);
            viewSwitcher.showNext();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Starting it here waits until the window has focus, after the view hierarchy is attached.
        if (animDrawable != null) {
            animDrawable.start();
        }
    }

    /**
     * Builds an item from the message's isVirus and pkgname. Null names and the app's own package
     * are ignored. A name already in pendingItems (compared ignoring case) is not added again, but
     * the page count is still recomputed.
     */
    void handleVirusMessage(Message msg) {
        Bundle b = msg.getData();
        boolean isVirus = b.getBoolean("isVirus");
        String pkgname = b.getString("pkgname");
        ScanAppInfo item = new ScanAppInfo();
        item.setVirus(isVirus);
        item.setPkgName(pkgname);
        if (pkgname != null && !pkgname.equalsIgnoreCase("com.telromex.antivirus")) {
            boolean isOnce = true;
            for (ScanAppInfo sai : pendingItems) {
                if (pkgname.equalsIgnoreCase(sai.getPkgName())) {
                    isOnce = false;
                    LogUtil2.debug("AtfScanBaseActivity", "false-=-=---isOnce" + pkgname);
                    break;
                }
            }
            // App size is looked up only for clean apps.
            if (!isVirus)
                item.setAppSize(CommonMethod.getAppSize(mContext, pkgname));

            // Both lists get the item together. On small screens the adapter is null and nothing
            // is stored.
            if (appAdapter != null && isOnce) {
                this.shownItems.add(item);
                this.pendingItems.add(item);
                appAdapter.addItem(item, false);
            }

            // Uses the same paging rule as message 4.
            pageCount = (shownItems.size() % 5 == 0) ? shownItems.size() / 5 : (shownItems.size()) / 5 + 1;
            if (shownItems.size() >= 1 && (shownItems.size() % 5 == 0)) {
                showNextPage(null);
            }

        }

    }

    /**
     * Both Up and Back cancel the scan through jumpToResultPage(true), guarded so that repeated
     * presses do nothing.
     */
    @Override
    protected void onClickNaviUp() {
        if (!backPressed) {
            backPressed = true;
            jumpToResultPage(true);
        }
    }

    @Override
    public void onBackPressed() {
        if (!backPressed) {
            backPressed = true;
            jumpToResultPage(true);
        }
    }

    /**
     * Shows 0 first, so the progress view is reset before the timer starts ticking.
     */
    protected void startScanFlow() {
        showScanProgress(0);
        startScanning();
    }

    /**
     * Called on a worker thread from startScanning. Any controller left from an earlier screen is
     * stopped and destroyed, then a new one is built, reset and started with this activity as
     * listener and mainHandler for callbacks. A failure during start is only printed, and the new
     * controller stays assigned.
     */
    synchronized static void startScanController(Context context, ScanStateListener listener, Handler handler,
            int scanMode) {
        synchronized (scanLock) {
            if (scanController != null) {
                scanController.stopScan();
                scanController.setScanning(false);
                scanController.destroy();
                scanController = null;
            }
            scanController = new ScanController(context);
            scanController.threatCount = 0;
            scanController.riskyCount = 0;

            scanController.reset();
            try {
                scanController.setScanning(true);
                scanController.setListener(listener, handler);
                scanController.setScanType(scanMode);
                scanController.start();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Wakes one thread, if any, that is waiting on scanLock, once the controller is set.
            scanLock.notify();
        }
    }

    /**
     * Writes a cloud stats record with cancel tag "1" and the current time to a file, then clears
     * it. Because it is static synchronized, concurrent callers write one at a time.
     */
    synchronized static void sendScanReport(Context context) {
        CloudScanStats mCloudStats = new CloudScanStats(context);
        mCloudStats.setCloudCancelTag("1");
        mCloudStats.setCloudEndTime(TimeUtils.currentDateTime());
        mCloudStats.saveLogToFile();
        mCloudStats.clear();
    }

    /**
     * Seeds the grid with installed packages from the list, checked in list order, up to five; for
     * example, if only the calculator and settings are present, two items are seeded.
     */
    private void initAppList() {
        if (prefs.get(NQSPFManager.EnumJallaRen.isDisplayMetricsbelow540, false)) {
            return;
        }
        // The adapter keeps this list as its backing store for released icons.
        CopyOnWriteArrayList<ScanAppInfo> items = new CopyOnWriteArrayList<ScanAppInfo>();

        inflater = LayoutInflater.from(this);
        viewSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcher);
        appAdapter = new AppIconAdapter(mContext, items);

        ArrayList<String> pgs = new ArrayList<String>();
        pgs.add("com.android.calculator2");
        pgs.add("com.android.contacts");
        pgs.add("com.android.quicksearchbox");
        pgs.add("com.android.soundrecorder");
        pgs.add("com.android.settings");

        pgs.add("com.google.android.gms");
        pgs.add("com.android.vending");
        pgs.add("com.android.bluetooth");
        pgs.add("com.android.email");
        pgs.add("com.android.browser");

        pgs.add("com.google.android.GoogleCamera");
        pgs.add("com.google.android.inputmethod.latin");
        pgs.add("com.google.android.videos");
        pgs.add("com.google.android.apps.plus");
        pgs.add("com.google.android.deskclock");

        pgs.add("com.google.android.gallery3d");
        pgs.add("com.samsung.android.email.ui");
        pgs.add("com.sec.android.app.music");
        pgs.add("com.android.documentsui");

        pgs.add("com.samsung.inputmethod");
        pgs.add("com.sec.android.gallery3d");
        pgs.add("com.sec.android.app.voicenote");
        pgs.add("com.eg.android.AlipayGphone");
        pgs.add("com.android.nfc");
        pgs.add("com.android.inputdevices");
        pgs.add("com.android.wallpaper.livepicker");
        pgs.add("com.android.calendar");
        pgs.add("com.UCMobile");

        int number = 0;
        for (String pkgname : pgs) {

            LogUtil2.debug("AtfScanBaseActivity", "pkgname=" + pkgname);
            // The check runs before the install test, so the loop stops once five installed
            // packages have been added.
            if (number > 4)
                break;
            if (CommonMethod.isPackageInstalled(mContext, pkgname)) {
                ScanAppInfo item = new ScanAppInfo();
                item.setVirus(false);
                item.setPkgName(pkgname);
                number++;
                appAdapter.addItem(item, false);
                LogUtil2.error("AtfScanBaseActivity", "int number=" + number + "----pkgname=" + pkgname);
            }
        }

        // One page exists before any scan result, so initSwitcher's first showNextPage lands on
        // page 0.
        pageCount = 1;
    }

    private boolean hasInterstitialCache() {
        return false;
    }

    /**
     * Receives the prepared result or home intent. The flag is the canceled state on the threat
     * path, false for a finished clean scan, and true for the canceled home route.
     */
    protected abstract void launchResult(Intent intent, boolean isAlloAd);

    /**
     * The controller is torn down only if it still exists. Its listener and handler are cleared
     * before destroy so no further callbacks reach this instance, and isDestroyed makes queued
     * ticks and callbacks return early.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseResources();

        synchronized (scanLock) {
            if (scanController != null) {
                isDestroyed = true;
                if (scanTimer != null) {
                    scanTimer.cancel();
                }
                // removeCallbacksAndMessages(null) drops every pending tick, every icon message
                // and the delayed ad load.
                if (mainHandler != null) {
                    mainHandler.removeMessages(1);
                    mainHandler.removeCallbacksAndMessages(null);
                }
                scanController.listener = null;
                scanController.handler = null;
                scanController.destroy();
                scanController = null;
            }
        }
        try {
            unregisterTimeReceiver();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (appAdapter != null) {
            appAdapter = null;
        }
        java.lang.System.gc();
    }

    /**
     * 每隔250毫秒更新一次进度条，
     */
    public void updateProgress() {
        // finishScanning also sets isDestroyed, so once the finish path runs, no more progress is
        // drawn.
        if (isDestroyed) {
            return;
        }
        // Example: 200 files give 200 + 50 = 250; with 100 scanned the bar reads 40.
        final int allTaskNum = totalFileNum + progressDivisor;
        int progress = scannedCount;
        if (!scanComplete) {
            if (allTaskNum > 0) {
                // 云扫描时进度较慢，对进度条加上随机增长
                int taskProgress = progress * 100 / allTaskNum;
                // In the cloud phase every second tick adds randomOffset and then increments it. A
                // real 78 with offset 2 shows 80, and the next even tick shows 78 + 3 = 81. Values
                // of 98 or more are not drawn, so the bar stops short of 100 until completion.
                if (isScanningCloud) {
                    if (tickCount % 2 == 0) {
                        taskProgress += randomOffset++;
                        if (taskProgress < 98) {
                            showScanProgress(taskProgress);
                        }
                    }
                } else {
                    showScanProgress(taskProgress);
                }
                tickCount++;
            } else {
                // A total of 0, as in scan mode 3, keeps the bar at 0.
                showScanProgress(0);
            }
        } else {
            // forceStop stays set, so every later tick takes the handler's finish branch.
            forceStop = true;
            showScanProgress(100);
        }
        // Cloud ticks replay earlier icons. File-scan ticks post the latest clean package as
        // message 2, which handleVirusMessage ignores if it has already been seen.
        if (isScanningCloud) {
            if (!prefs.get(NQSPFManager.EnumJallaRen.isDisplayMetricsbelow540, false)) {
                mainHandler.sendEmptyMessage(4);
            }
            shownIndex++;
        } else {
            if (lastScannedPkg != null && lastScannedPkg.length() > 1) {
                Bundle b = new Bundle();
                b.putBoolean("isVirus", false);
                b.putString("pkgname", lastScannedPkg);
                Message msg = mainHandler.obtainMessage();
                msg.what = 2;
                msg.setData(b);
                msg.sendToTarget();
            }
        }

    }

    /**
     * Runs on the Timer thread and only posts message 1, so all UI work stays on the main thread.
     */
    private class ScanTimerTask extends TimerTask {
        @Override
        public void run() {
            if (isDestroyed)
                return;
            Message message = new Message();
            message.what = 1;
            mainHandler.sendMessage(message);
        }
    }

    /**
     * 开始执行扫描操作。
     */
    private void startScanning() {
        // On an overwrite install, or when no old version is stored, the first scan of this
        // version is marked once. It counts as the first scan only when it was not opened from the
        // notification (call type 3) and the two-day notice is not pending.
        if (DeviceUtils.isOverwriteInstall(mContext) || AppPreferences.getOldVersionCode(mContext) == 0) {
            boolean isFromNotification = callType == 3;
            boolean isShowTwoDayScanNotice = FeaturePreferences.isShowTwoDayScanNotice(mContext);
            LogUtil2.verbose("AtfScanBaseActivity",
                    "CommonUtils.isOverWriteInstall(mContext) ? " + DeviceUtils.isOverwriteInstall(mContext)
                            + " SPFJallaRenRW.getOldVersionCode(mContext) == 0 ? "
                            + (AppPreferences.getOldVersionCode(mContext) == 0)
                            + " !SPFIMConfigRW.isInitFirstScanThisVersion(mContext) = "
                            + !FeaturePreferences.isInitFirstScanInThisVersion(mContext) + " !isFromNotification = "
                            + !isFromNotification + " isShowTwoDayScanNotice" + isShowTwoDayScanNotice);
            if (!FeaturePreferences.isInitFirstScanInThisVersion(mContext)) {
                FeaturePreferences.setInitFirstScanInThisVersion(mContext, true);
                if (!isFromNotification && !isShowTwoDayScanNotice) {
                    FeaturePreferences.setFirstScanInThisVersion(mContext, true);
                } else {
                    FeaturePreferences.setFirstScanInThisVersion(mContext, false);
                }
            } else if (isShowTwoDayScanNotice) {
                FeaturePreferences.setFirstScanInThisVersion(mContext, false);
            }
        }
        FeaturePreferences.setLongConfig(mContext, NQSPFManager.EnumIMConfig.scanstartTime,
                Calendar.getInstance().getTimeInMillis());
        CommonMethod.startPermanentNotificationScan();
        FeaturePreferences.setBooleanConfig(mContext, NQSPFManager.EnumIMConfig.isCanShowBgColorAnimAgain, true);
        // 删除缓存文件
        CacheCleaner.clear(mContext);
        // Per-run state is reset before the controller starts, so callbacks from the new run begin
        // from zero.
        isFinished = false;
        isScanningCloud = false;
        hasScanAnimShown = false;
        scannedCount = 0;
        lastScannedPkg = null;
        randomOffset = (int) (Math.random() * 3);// 重置参数
        registerTimeReceiver(); // 手机系统时间监听
        // 扫描任务开始
        new Thread() {
            // The controller is built off the main thread; its callbacks arrive through this
            // activity as listener and through mainHandler.
            @Override
            public void run() {
                startScanController(mContext, AtfScanBaseActivity.this, mainHandler, scanMode);// 传入监听接口实例
            }
        }.start();
        // 定时器
        if (scanTimer != null) {
            // Any earlier timer is cancelled so that only one posts ticks. The first tick follows
            // after 50 ms, then one every 250 ms.
            scanTimer.cancel();
            scanTimer = null;
        }
        scanTimer = new Timer();
        scanTimer.scheduleAtFixedRate(new ScanTimerTask(), 50, refreshInterval);
    }

    /**
     * 结束扫描操作。
     */
    private void finishScanning() {
        // Returns once isDestroyed is set, so the body runs at most once per screen and never
        // after onDestroy's teardown.
        if (isDestroyed) {
            return;
        }
        try {
            unregisterTimeReceiver();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            unregisterBatteryReceiver();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Marking the screen destroyed stops timer tasks, updateProgress and the scan callbacks
        // from doing more work.
        isDestroyed = true;
        if (scanTimer != null) {
            scanTimer.cancel();
        }
        synchronized (scanLock) {
            if (scanController != null) {
                // The controller is told to stop scanning but is kept; onDestroy or the next
                // startScanController destroys it.
                scanController.setScanning(false);
            }
        }
        // 发送云扫描取消后的数据报告
        new Thread() {
            @Override
            public void run() {// 发送反馈线程
                sendScanReport(mContext);
            }
        }.start();
        // 扫描结束跳转到结果显示界面
        if (!isFinished && !resultPending) {
            // Every caller in this class arrives with resultPending set, or with isFinished
            // already set by the handler on the finished clean path, so this jump does not fire
            // for them.
            jumpToResultPage(true);
        }
    }

    /**
     * 扫描开始回调
     * <p>
     * 此时可获取总文件数量
     */
    @Override
    public void onScanStarted() {
        // The total is fetched on a new thread, and progressDivisor is derived from it. Until then
        // totalFileNum is still Integer.MAX_VALUE and the percentage stays 0.
        if (isDestroyed) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                if (scanController != null) {
                    if (isDestroyed) {
                        return;
                    }

                    if (scanMode != 3) {
                        totalFileNum = scanController.getScanFileTotalNum();
                        progressDivisor = totalFileNum / 4;
                        LogUtil2.debug("ScanActivity", totalFileNum + "scan custom getScanFileTotalNum");
                    } else {
                        progressDivisor = 0;
                        totalFileNum = 0;
                    }
                }
            }
        }.start();

    }

    @Override
    public void onScanProgress(int progress) {
        // True only when the controller last reported progress 0; jumpToResultPage then adds the
        // cloud count extra.
        hasScanAnimShown = progress == 0;
    }

    @Override
    public void onScanCompleted() {
    }

    boolean shouldShowOldStyle() {
        if (isOverWriteInstall) {
            firstPageNums = getFirstPageNum(oldVersionCode);
            LogUtil2.debug("AtfScanBaseActivity", "willShowOldStyle isOverWriteInstall true showFirstPageNums = "
                    + firstPageNums);
        } else {
            firstPageNums = prefs.get(NQSPFManager.EnumJallaRen.result_firstpage_num_10, -1);
            LogUtil2.debug("AtfScanBaseActivity", "willShowOldStyle isOverWriteInstall false showFirstPageNums = "
                    + firstPageNums);
        }
        // True when the user status is neither 1 nor 2 and results exist, or when a positive
        // first-page count is stored. Each call re-reads firstPageNums.
        return (!isUserStatusSet() && hasScanResults()) || firstPageNums > 0;
    }

    private boolean hasScanResults() {
        ArrayList<ResultItem> mResultItem = (ArrayList<ResultItem>) ResultDatabase
                .getResultItems(mContext);
        boolean isLocalHasData = (mResultItem != null && mResultItem.size() > 0);
        // Cloud threats come from the shared controller's threatList; local ones come from the
        // result database.
        boolean isCloudHasData = (scanController != null && scanController.threatList != null
                && scanController.threatList.size() > 0);
        return isLocalHasData || isCloudHasData;
    }

    private boolean isUserStatusSet() {
        int userStatus = prefs.get(NQSPFManager.EnumJallaRen.result_user_status, -1);
        // Only the values 1 and 2 count as set; the default -1 and any other value do not.
        return userStatus == 1 || userStatus == 2;
    }

    @Override
    public void onUpdateStarted() {
        LogUtil2.debug("AtfScanBaseActivity", "Scan End");
        // Both this and onStageChanged only mark the scan complete. Progress reaches 100 on the
        // next tick and the result jump happens on the tick after.
        scanComplete = true;
    }

    @Override
    public void onStageChanged(int error) {
        LogUtil2.debug("AtfScanBaseActivity", "Scan Error:" + Integer.valueOf(error).toString());
        scanComplete = true;
    }

    @Override
    public void onThreatFound(final int nScanType, String name, String virusName, String packageName,
            boolean isVirus, boolean isLocal) {
        // Clean findings only advance the progress counter and record the latest name for the
        // next tick. Virus findings are posted straight away as virus icons.
        if (!isVirus) {
            if (nScanType == 1) {
                lastScannedPkg = name;
            } else {
                // packageName is trimmed, so clean findings from scan types other than 1 need a
                // non-null package name.
                lastScannedPkg = packageName.trim();
            }
            scannedCount++;
        } else {
            // Infected packages go as message 2 with isVirus true; handleVirusMessage skips the
            // size lookup for them, and they are never replayed.
            Bundle b = new Bundle();
            b.putBoolean("isVirus", true);
            b.putString("pkgname", packageName);
            Message msg = mainHandler.obtainMessage();
            msg.what = 2;
            msg.setData(b);
            msg.sendToTarget();
        }
    }

    @Override
    public void onScanCancelled() {
        // From here on, updateProgress treats the scan as the cloud phase.
        isScanningCloud = true;
        lastScanTime = System.currentTimeMillis();
    }

    @Override
    public void onScanError(int appCount) {
        LogUtil2.debug("AtfScanBaseActivity", "onScanRealAppCount = " + appCount);
        // The result screen receives this value as scan_safe_running_count, and it is also
        // subtracted from scannedCount to get the cloud count.
        realAppCount = appCount;
    }

    @Override
    public void onScanStopped() {
        LogUtil2.error("AtfScanBaseActivity", "-----------------------------------Scan onScanForceStop");
        // Closes the screen directly, without the result jump.
        finish();
    }

    @Override
    public void onScanPaused() {
    }

    /**
     * 跳转到扫描结果页面
     */
    void jumpToResultPage(final boolean isCanceled) {
        // Called by the handler when the scan finishes (false) and by Back or Up (true). It logs
        // the duration events once, checks stored and controller threats under scanLock, and
        // routes: threats go to ResultActivity with the threat list and counts; no threats go to
        // ResultActivity when finished, or home or a plain finish when canceled.
        try {
            unregisterTimeReceiver();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil2.error("AtfScanBaseActivity", "scanresultactivity");
        if (lastScanTime != 0) {
            lastScanTime = 0;
        }
        if (scanController != null) {
            // endScan is called even when the scan has already completed.
            scanController.endScan();
        }
        String mEvent;
        // 扫描耗时计算
        long endTime = System.currentTimeMillis();
        long startTime = FeaturePreferences.getLongConfig(mContext, NQSPFManager.EnumIMConfig.scanappsTime);
        // Duration is measured from the onCreate timestamp; abs keeps it positive if the clock
        // moved back.
        long scanTime = Math.abs(endTime - startTime);

        // Call types 1 and 3 get their own labels; every other type counts as a plain scan click.
        if (callType != 1) {
            if (callType != 3) {
                mEvent = "Scan Now Click";
            } else {
                mEvent = "Scan Notice Scan";
            }
        } else {
            mEvent = "Booster ATF Scan";
        }

        if (isCanceled) {
            if (!scanLogSent) {
                // 耗时超过一小时的不上报
                if (scanTime > 1000 * 3600) {
                    // A canceled scan longer than an hour returns here, before the events and
                    // before any routing below.
                    return;
                }
                EventTracker.trackValue("Scanning  App Time", scanTime, "Scanning App Canceled", mEvent);
                EventTracker.trackEvent("Scan app process", "Canceled", null, null);
                scanLogSent = true;
            }
        } else {
            if (!scanLogSent) {
                EventTracker.trackValue("Scanning  App Time", scanTime, "Scanning App Finish", mEvent);
                EventTracker.trackEvent("Scan app process", "Finish", null, null);
                scanLogSent = true;
            }
        }
        // The result database and the controller are read under scanLock, so onDestroy cannot null
        // the controller partway through.
        synchronized (scanLock) {
            ArrayList<ResultItem> mResultItem = (ArrayList<ResultItem>) ResultDatabase
                    .getResultItems(mContext);

            // Stored in fields because jumpToResult later reads them for has_virus.
            hasVirusResult = (mResultItem != null && mResultItem.size() > 0);
            hasAppVirusResult = (scanController != null && scanController.threatList != null
                    && scanController.threatList.size() > 0);

            if (hasVirusResult || hasAppVirusResult) {
                resultPending = true;
                prefs.put(NQSPFManager.EnumJallaRen.booster_isfindvirus, true);
                LogUtil2.error("AtfScanBaseActivity", "go in to scanresultactivity" + callType);
                // resultPending is set first, so finishScanning does not call back into this
                // method.
                finishScanning();
                int sysVirusCount = 0, riskyPkgCount = 0;
                // Type counts come from the database only when the controller has no threats. Type
                // 0 counts as a virus, types 1 to 6 as risky, and any other type as neither; for
                // example, types 0, 3 and 9 give 1 virus and 1 risky.
                if (!hasAppVirusResult) {
                    for (int j = 0; j < mResultItem.size(); j++) {
                        ResultItem item = mResultItem.get(j);
                        if (item.resultType == 0) {
                            sysVirusCount += 1;
                        } else {
                            if (item.resultType <= 6 && item.resultType >= 1) {
                                riskyPkgCount += 1;
                            }
                        }
                    }
                }
                Intent intent = new Intent(mContext, ResultActivity.class);
                LogUtil2.verbose("AtfScanBaseActivity", "1501 AtfScanBaseActivity : jumpScanResult -> currentBatteryPercent = "
                        + batteryPercent + " ，runningAppCount = " + runningAppCount);
                intent.putExtra("current_Battery_Percent", batteryPercent);
                // Counts above 35 are replaced by a random value from 30 to 34; for example, 50
                // becomes 30 to 34.
                intent.putExtra("running_App_Count", (runningAppCount > 35) ? (30 + new Random().nextInt(5))
                        : runningAppCount);
                intent.putExtra("call_type", callType);
                intent.putExtra("scan_safe_local_count", scannedCount);
                if (hasScanAnimShown) {
                    // 云扫描的数量
                    intent.putExtra("scan_safe_cloud_count", (scannedCount - realAppCount));
                }
                // The list sent matches the source of the counts: the controller's list when it
                // has threats, otherwise the database items.
                Bundle bundle = new Bundle();
                bundle.putSerializable("scan_result_virus_arraylist",
                        (hasAppVirusResult ? scanController.threatList : mResultItem));
                intent.putExtra("scan_result_virus_count", hasAppVirusResult ? scanController.threatCount : sysVirusCount);
                intent.putExtra("scan_result_risky_count", hasAppVirusResult ? scanController.riskyCount : riskyPkgCount);
                intent.putExtras(bundle);
                // With a controller present, the subclass launches the intent; otherwise
                // ResultActivity is started here and this screen closes.
                if (scanController != null) {
                    launchResult(intent, isCanceled);
                } else {
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade, R.anim.hold);
                    this.finish();
                }

            } else {// 没有病毒木马
                // A finished scan without threats opens the full result screen and also passes the
                // running count.
                if (!isCanceled) {
                    prefs.put(NQSPFManager.EnumJallaRen.booster_isfindvirus, false);
                    finishScanning();
                    LogUtil2.error("AtfScanBaseActivity", "go in to ScanResultEmptyActivity" + callType);
                    LogUtil2.verbose("AtfScanBaseActivity", "22222 AtfScanBaseActivity : jumpScanResult -> currentBatteryPercent = "
                            + batteryPercent + " ，runningAppCount = " + runningAppCount);
                    Intent intent = new Intent(mContext, ResultActivity.class);
                    intent.putExtra("current_Battery_Percent", batteryPercent);
                    intent.putExtra("running_App_Count", (runningAppCount > 35) ? (30 + new Random().nextInt(5))
                            : runningAppCount);

                    intent.putExtra("call_type", callType);
                    intent.putExtra("scan_safe_local_count", scannedCount);
                    if (hasScanAnimShown) {
                        // 云扫描的数量
                        intent.putExtra("scan_safe_cloud_count", (scannedCount - realAppCount));
                    }
                    intent.putExtra("scan_safe_running_count", realAppCount);
                    launchResult(intent, false);
                } else {
                    resultPending = true;
                    prefs.put(NQSPFManager.EnumJallaRen.booster_isfindvirus, false);
                    finishScanning();
                    // A canceled clean scan from call type 5, 3 or 0 goes to AtfMainActivity with
                    // caller 4; other call types just close.
                    if (callType == 5 || callType == 3 || callType == 0) {
                        Intent intentHome = new Intent(mContext, AtfMainActivity.class);
                        // 初始tab
                        intentHome.putExtra("caller", 4);
                        intentHome.putExtra("call_type", callType);
                        launchResult(intentHome, true);
                    } else {
                        finish();
                    }
                }
            }
        }
    }

    /**
     * 更新进度条百分比的显示
     *
     * @param progress
     *            百分比
     */
    protected void updateScanAppText(int progress) {
        // Up to 80 percent, the install text is set once. Above 80 the text changes only in the
        // cloud phase, and above 94 it depends on whether the fixed package checked in onResume is
        // installed.
        if (progress <= 80) {
            if (!installAppsShown) {
                runningAppText.setText(R.string.scan_find_installapps);
                installAppsShown = true;
            }
        } else if (progress > 80 && progress <= 94 && isScanningCloud) {
            runningAppText.setText(R.string.more_scan_clouding);
        } else if (progress > 94 && isScanningCloud) {
            if (hasMemoryInfo) {
                runningAppText.setText(R.string.scan_find_memoryinfo);
            } else {
                runningAppText.setText(R.string.more_scan_clouding);
            }
        }
        if (!scanTextShown) {
            scanTextShown = true;
        }

        try {
            // The threat count comes from the controller's list. The first time the list is
            // non-empty, the background and texts switch to danger colours. The catch also covers
            // a null controller.
            if (scanController.threatList != null && scanController.threatList.size() > 0) {
                int allThreatNum = scanController.threatList.size();
                threatNumText.setText(getResources().getString(R.string.scan_find_threads_count,
                        String.valueOf(allThreatNum)));
                if (!dangerShown) {
                    scanView.setBackgroundColor(getResources().getColor(R.color.scan_danger_title_bg_color));
                    setTextColors(true);
                    dangerShown = true;
                }
            } else {
                threatNumText.setText(getResources().getString(R.string.scan_find_threads_count, "0"));
            }

        } catch (Exception e) {
            LogUtil2.error("AtfScanBaseActivity", e.getMessage());
        }
    }

    /**
     * 注册手机电池监听
     */
    private void registerBatteryReceiver() {

        // ACTION_BATTERY_CHANGED is sticky, so the receiver gets the current level right after
        // registering, and batteryPercent is normally set before the result jump.
        batteryReceiver = new BatteryReceiver();
        IntentFilter mIntentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        mContext.registerReceiver(batteryReceiver, mIntentFilter);
        LogUtil2.verbose("AtfScanBaseActivity", "registerBatteryReceiver >>>>>>>>");
    }

    public void unregisterBatteryReceiver() {
        // Called from finishScanning inside a try, so a failure here does not stop the finish
        // path.
        if (batteryReceiver != null) {
            mContext.unregisterReceiver(batteryReceiver);
            LogUtil2.verbose("AtfScanBaseActivity", "unBatteryReceiver..........");
        }
    }

    private class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int level = intent.getExtras().getInt("level");
            int scale = intent.getExtras().getInt("scale");
            // Integer percent as text: level 45 of scale 100 gives "45", and level 3 of scale 4
            // gives "75".
            batteryPercent = level * 100 / scale + "";
            LogUtil2.verbose("AtfScanBaseActivity", "11111 BatteryReceiver::currentBatteryPercent = " + batteryPercent);
        }
    }

    /**
     * Feeds the paged grid. items holds the released icons, getCount and getItemAt window them by
     * pageIndex in pages of five, and bitmaps are cached weakly per package.
     */
    private class AppIconAdapter extends BaseAdapter {
        class ViewHolder {
            private ImageView icon;
        }

        /**
         * A buffer separate from the activity's pendingItems. addItem releases it into items only
         * when it holds exactly five, so items grows in steps of five and a partial group is not
         * shown.
         */
        private CopyOnWriteArrayList<ScanAppInfo> pendingItems = new CopyOnWriteArrayList<ScanAppInfo>();

        private CopyOnWriteArrayList<ScanAppInfo> items;
        Context context;
        AppIconManager iconLoader;
        PackageManager packageManager;
        /**
         * Weak references let cached bitmaps be reclaimed; getView reloads the icon when an entry
         * has been cleared.
         */
        private Map<String, WeakReference<Bitmap>> iconCache;

        AppIconAdapter(Context con, CopyOnWriteArrayList<ScanAppInfo> items) {
            this.context = con;
            packageManager = context.getPackageManager();
            this.items = items;
            iconLoader = new AppIconManager(AtfScanBaseActivity.this);
            iconCache = new ConcurrentHashMap<String, WeakReference<Bitmap>>();
        }

        public void addItem(final ScanAppInfo it, boolean can) {
            this.pendingItems.add(it);
            if (pendingItems != null && pendingItems.size() == 5) {
                items.addAll(pendingItems);
                pendingItems.clear();
            }
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            int size = items.size();
            // Only the last page can be short. For example, 12 items give pages of 5, 5 and 2, and no
            // items an empty page.
            if (pageIndex == pageCount - 1) {
                if ((size % 5) != 0 || size == 0)
                    return (size % 5);
                else
                    return 5;
            } else {
                return 5;
            }
        }

        public ScanAppInfo getItemAt(int position) {
            // Maps a page-relative position to a list index: on page 2, position 3 maps to index
            // 13.
            return items.get(pageIndex * 5 + position);
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Cells are reused through the holder tag, so findViewById runs once per inflated
            // cell.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.scan_app_icon_view, null);
                holder = new ViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.ItemImage);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String pkgName = getItemAt(position).getPkgName();
            // 内存命中
            if (iconCache.containsKey(pkgName)) {
                // A key can map to a cleared reference; that counts as a miss and triggers a
                // reload.
                Bitmap appIcon = iconCache.get(pkgName).get();
                if (appIcon != null) {
                    holder.icon.setImageBitmap(appIcon);
                } else {
                    loadIcon(holder, pkgName);
                }
            } else {
                loadIcon(holder, pkgName);
            }
            return convertView;
        }

        /**
         * 加载图标：先从磁盘缓存读取，没有时从系统加载
         */
        private void loadIcon(ViewHolder holder, String pkgName) {
            try {
                Bitmap bitmap = iconLoader.getIcon(pkgName);
                // A non-empty bitmap from AppIconManager is used first. Otherwise the
                // PackageManager icon is shown and its bitmap form is cached.
                if (bitmap != null && bitmap.getByteCount() > 0) {
                    iconCache.put(pkgName, new WeakReference<Bitmap>(bitmap));
                    holder.icon.setImageBitmap(bitmap);
                    LogUtil2.debug("test", "appIcon : DiskLru  ");
                } else {
                    Drawable appIcon = packageManager.getApplicationInfo(pkgName, PackageManager.GET_META_DATA)
                            .loadIcon(packageManager);
                    iconCache.put(pkgName, new WeakReference<Bitmap>(iconLoader.drawableToBitmap(appIcon)));
                    holder.icon.setImageDrawable(appIcon);
                    LogUtil2.debug("test", "appIcon : SysLoad ......");
                }
            } catch (Exception e) {
                // Any failure, such as a package that is no longer installed, shows the generic
                // file icon.
                holder.icon.setImageResource(R.drawable.file);
            }
        }
    }

    /**
     * Fetches the running-process count off the main thread. The count is written straight to
     * runningAppCount, and the returned list is null.
     */
    private class RunningAppCountTask extends
            AsyncTask<Integer, Integer, List<ActivityManager.RunningAppProcessInfo>> {
        @Override
        protected List<ActivityManager.RunningAppProcessInfo> doInBackground(Integer... params) {
            return loadRunningApps(params);
        }

        @Override
        protected void onPostExecute(List<ActivityManager.RunningAppProcessInfo> filterLogItemList) {
            showRunningCount(filterLogItemList);
        }

        /**
         * 获取后台运行的程序个数
         */
        protected List<ActivityManager.RunningAppProcessInfo> loadRunningApps(Integer... params) {
            runningAppCount = TaskManagerService.getRunningAppProcessInfo(mContext);
            return null;
        }

        protected void showRunningCount(List<ActivityManager.RunningAppProcessInfo> filterLogItemList) {
            // Post-execute only logs, and skips even that once the activity is finishing.
            if (isFinishing()) {
                return;
            }
            LogUtil2.verbose("AtfScanBaseActivity", "11111 RunningAppCountTask::---> onPostExecute = " + runningAppCount);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }
}
