package com.jallaren.antivirus.atf;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.PowerManager;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.appsflyer.h;
import com.jallaren.android.PackageUtils2;
import com.jallaren.android.nqhttp.NqHttpTransaction;
import com.jallaren.antivirus.CrashApplication;
import com.jallaren.antivirus.analytics.EventTracker;
import com.jallaren.antivirus.atf.custom.AppIconManager;
import com.jallaren.antivirus.bean.AppSizeInternal;
import com.jallaren.antivirus.common.AppBuildConfig;
import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.common.DeviceUtils;
import com.jallaren.antivirus.module.detect.WiFiDetectHomeActivity;
import com.jallaren.antivirus.scan.AppInstallMonitor;
import com.jallaren.antivirus.scan.SWIManager;
import com.jallaren.antivirus.scan.ScanController;
import com.jallaren.antivirus.scan.VirusItem;
import com.jallaren.antivirus.scan.resultdb.ResultDatabase;
import com.jallaren.antivirus.scan.ui.MonitorVirusTip;
import com.jallaren.antivirus.schedule.BatteryMonitor;
import com.jallaren.antivirus.sdcard.SdCardScanActivity;
import com.jallaren.antivirus.util.AppPreferences;
import com.jallaren.antivirus.util.FeaturePreferences;
import com.jallaren.antivirus.util.LogUtil2;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.NotificationChannelHelper;
import com.jallaren.antivirus.util.TaskExecutor;
import com.telromex.antivirus.R;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.litepal.crud.DataSupport;

/**
 * 提供应用监控、病毒提醒、百科等功能的主服务。
 */
public class AtfMainService extends Service {
    /**
     * Process-wide list of detected virus items; command 5 prunes it and shows a tip for the first
     * entry that remains.
     */
    public static ArrayList<VirusItem> virusItems = new ArrayList<VirusItem>();
    /**
     * Collects items that command 5 drops from virusItems; the list is then handed to removeAll.
     */
    public static ArrayList<VirusItem> removedVirusItems = new ArrayList<VirusItem>();

    /**
     * Counts removal broadcasts that scheduled the uninstall page; the delayed runnable passes it
     * to UninstallActivity and resets it to 0.
     */
    static int uninstallBroadcastCount = 0;
    /**
     * screenOn, userPresent and charging are latched separately by chargingReceiver from different
     * broadcasts and cleared together only in startChargingGuide2, so an immediate popup needs all
     * three seen since the last popup.
     */
    static boolean screenOn = false;
    static boolean userPresent = false;
    static boolean charging = false;
    Context context;
    /**
     * Obtained in checkChargingGuide when the boost switch is on; released and nulled by
     * releaseChargeManager on command 12 or in onDestroy.
     */
    private static BatteryMonitor chargeManager;
    /**
     * Tracks whether chargingReceiver is registered on the application context, so it is neither
     * registered twice nor unregistered when absent.
     */
    static boolean chargingReceiverRegistered = false;
    /**
     * Created by the first command 13 and never reset, so later command 13s in the same instance
     * schedule nothing.
     */
    private Timer timer;

    /**
     * Created lazily by requestBaikeClickReport and reused for every later report.
     */
    private NqHttpTransaction client;
    /**
     * Label chosen by reportNotificationClick or command 6 and sent as the baiketype parameter by
     * buildBaikeReportUrl.
     */
    private String baikeType = "";

    /**
     * Bound to the looper of the thread that builds the service, so uninstall-page runnables run
     * there.
     */
    private Handler handler = new Handler();
    /**
     * Last scheduled uninstall-page task, kept so a removal broadcast arriving within 5 seconds
     * can cancel it.
     */
    private Runnable uninstallPageRunnable;
    /**
     * Set when the receiver is dropped because of the popup limit or because the boost switch is
     * on; cleared again by registerChargingReceiver.
     */
    static boolean chargingGuideLimitReached = false;

    /**
     * LocalBinder has no members, so a bound client only gets a connection handle and no calls
     * into the service.
     */
    private final IBinder binder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public class LocalBinder extends Binder {
    }

    /**
     * Watches screen-on, unlock and USB state broadcasts and, after limit and once-a-day checks,
     * starts the charging guide from a worker thread.
     */
    private BroadcastReceiver chargingReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context2, Intent intent) {
            // In the EU while the guide still awaits consent, every broadcast is dropped,
            // including USB changes, so the charging flag is not updated either.
            if (CommonMethod.isEuRegion(context2)) {
                if (AppPreferences.isShowGuide(context2)) {
                    LogUtil2.info("GDPR", "Charging 欧盟国家并且需要授权,返回,不继续处理");
                    return;
                }
            }

            String action = intent.getAction();
            LogUtil2.debug("AtfMainService", "BroadCast onReceive action=" + action);
            // Screen-on and unlock only set their flags here; nothing in this receiver clears
            // them.
            if (TextUtils.equals(action, "android.intent.action.SCREEN_ON")) {
                screenOn = true;
            } else if (TextUtils.equals(action, "android.intent.action.USER_PRESENT")) {
                userPresent = true;
            }

            // Charging is derived only from the USB_STATE extras: connected=true with
            // configured=false gives false, and both true gives true.
            if (TextUtils.equals(action, "android.hardware.usb.action.USB_STATE")) {
                boolean connected = intent.getBooleanExtra("connected", false);
                boolean configured = intent.getBooleanExtra("configured", false);

                if (connected && configured) {
                    LogUtil2.debug("AtfMainService", "usb已插入");
                    charging = true;
                } else {
                    charging = false;
                }
            }

            // A screen or unlock event still proceeds if charging was latched true by an earlier
            // USB event.
            if (!charging) {
                return;
            }

            // The count is bumped by startChargingGuide2, so after two popups it is 2 and the
            // receiver unregisters itself, never popping a third time.
            if (FeaturePreferences.getIntConfigValue(context2,
                    NQSPFManager.EnumIMConfig.atf_charging_guide_popup_times) > 1) {
                context2.unregisterReceiver(chargingReceiver);
                chargingReceiverRegistered = false;
                chargingGuideLimitReached = true;
                LogUtil2.debug("AtfMainService", "has popup the charging guide 2 times, no more then.");
                return;
            }

            long preTime = FeaturePreferences.getLongConfig(context2,
                    NQSPFManager.EnumIMConfig.atf_charging_guide_popup_time);
            long currTime = System.currentTimeMillis();
            LogUtil2.debug("AtfMainService", "preTime=" + preTime + ", currTime" + currTime);

            // 24*60*60*1000 is 86,400,000 ms, so a popup is shown at most once per day; e.g. a
            // previous popup 10 hours earlier returns here.
            if (currTime - preTime < 24 * 60 * 60 * 1000) {
                return;
            }

            // The process and system-service queries run off the broadcast thread; the static
            // flags it reads can change meanwhile from new broadcasts.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Uses the outer service's getSystemService, not the receiver's context2.
                    ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                    List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
                    if (infos == null) {
                        return;
                    }

                    boolean isForeground = false;
                    // Looks for the process named after this package; foreground or visible
                    // importance means the app's own UI is showing, which suppresses the popup.
                    for (ActivityManager.RunningAppProcessInfo info : infos) {
                        if (info.processName.equals(context2.getPackageName())) {
                            if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                                    || info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) { // 判断是否为处于前台
                                isForeground = true;
                            }
                        }
                    }
                    LogUtil2.debug("AtfMainService", "isForeground=" + isForeground);

                    // Also skipped when the boost switch was turned on after the receiver was
                    // registered.
                    if (!isForeground && !FeaturePreferences.isChargingBoostSwitch(context2)) {
                        if (userPresent && screenOn && charging) {
                            startChargingGuide2(context2);
                            LogUtil2.debug("AtfMainService",
                                    "isScreenOn&&hasUnlock&&isCharging == true, popup charging guide.");
                        } else if (charging) {
                            PowerManager pm = (PowerManager)context2.getSystemService(Context.POWER_SERVICE);
                            boolean ifOpen = pm.isScreenOn();

                            KeyguardManager km = (KeyguardManager)context2.getSystemService(Context.KEYGUARD_SERVICE);
                            boolean flag = km.inKeyguardRestrictedInputMode();

                            if (ifOpen && !flag) {
                                startChargingGuide2(context2);
                            }

                            LogUtil2.debug("AtfMainService", "isScreenOn=" + screenOn + " ,hasUnlock="
                                    + userPresent + " ,isCharging=true ,ifOpen="
                                    + ifOpen + " ,flag=" + flag);
                        }
                    }
                }
            }).start();
        }

    };

    /**
     * Setup order matters: the foreground notification comes first, heavy caching waits for idle
     * time, and checkChargingGuide runs after the channel and first-run preferences are written.
     */
    @Override
    public void onCreate() {

        LogUtil2.debug("AtfMainService", "AtfMainService.onCreate()");
        super.onCreate();
        context = getApplicationContext();
        startForegroundNotification();

        // Any exception from this call is logged so the rest of onCreate still runs.
        try {
            h.c().a(context);
        } catch (Exception e) {
            LogUtil2.error("AtfMainService", e.getMessage());
        }
        // Returning false removes the idle handler after its first run, so icon and size caching
        // happen once per creation, after the main queue first drains.
        MessageQueue.IdleHandler idleHandler = new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                initAppIconManager();
                initAppSizeCache();
                return false;
            }
        };
        Looper.myQueue().addIdleHandler(idleHandler);
        CommonMethod.renewUserId(context);

        // Scan controller initialisation is started on a plain thread and not awaited; onCreate
        // continues immediately.
        new Thread() {
            public void run() {
                ScanController.Companion.getInstance(AtfMainService.this.context.getApplicationContext()).init();
            };
        }.start();

        initChannelAndFirstRun(context);
        checkChargingGuide();
    }

    /**
     * With the boost switch on, makes sure a BatteryMonitor exists and drops the popup receiver;
     * otherwise registers the receiver unless the user closed boost through command 12.
     */
    private void checkChargingGuide () {
        if (FeaturePreferences.isChargingBoostSwitch(context)) {
            if (chargeManager == null) {
                chargeManager = BatteryMonitor.getInstance(context);
            }

            // When the limit was already reached the receiver has unregistered itself, so this
            // branch is skipped; the try block covers an unregister of a receiver that is not
            // registered.
            if (chargingReceiverRegistered && !chargingGuideLimitReached) {
                try {
                    context.unregisterReceiver(chargingReceiver);
                } catch (Exception e) {
                    LogUtil2.error("AtfMainService", e.getMessage());
                }
                chargingReceiverRegistered = false;
                chargingGuideLimitReached = true;
            }
        } else if (!FeaturePreferences.isChargingBoostClosed(context)) {
            if (!chargingReceiverRegistered) {
                registerChargingReceiver();
            }
        }
    }

    /**
     * Clears the three latches, stores the popup time and increments the persisted count before
     * launching; e.g. the count goes 0 to 1 on the first popup and 1 to 2 on the second, which the
     * receiver's limit check then sees.
     */
    void startChargingGuide2(Context context) {
        screenOn = false;
        userPresent = false;
        charging = false;

        LogUtil2.debug("AtfMainService", "startChargingGuide()");

        FeaturePreferences.setLongConfig(context, NQSPFManager.EnumIMConfig.atf_charging_guide_popup_time,
                System.currentTimeMillis());

        int times = FeaturePreferences.getIntConfigValue(context,
                NQSPFManager.EnumIMConfig.atf_charging_guide_popup_times);
        FeaturePreferences.setIntConfig(context, NQSPFManager.EnumIMConfig.atf_charging_guide_popup_times, times + 1);

        Intent intent = new Intent(context, ChargingGuidePopupActivity.class);
        // NEW_TASK is needed because the activity is started from a non-activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

        LogUtil2.debug("AtfMainService", "startChargingGuide(), popup dialog");
    }

    /**
     * Registers on the application context so registration outlives individual service callbacks;
     * the log line prints the flag before it is set to true.
     */
    private void registerChargingReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.SCREEN_ON");
        filter.addAction("android.intent.action.USER_PRESENT");
        filter.addAction("android.hardware.usb.action.USB_STATE");
        context.registerReceiver(chargingReceiver, filter);
        LogUtil2.debug("AtfMainService", "registerChargingPopup() hasRegisteredChargingPopup="
                + chargingReceiverRegistered);

        chargingReceiverRegistered = true;
        chargingGuideLimitReached = false;
    }

    /**
     * Skips caching on low-resolution devices; otherwise caches icons when the init flag is unset
     * or when the existing cache reports size 0.
     */
    void initAppIconManager() {
        // 屏幕分辨率低于540时不需要缓存
        boolean isDisplayMetricsbelow540 = NQSPFManager.getInstance(context).jallaRen.getBoolean(
                NQSPFManager.EnumJallaRen.isDisplayMetricsbelow540, false);
        if (isDisplayMetricsbelow540) {
            return;
        }
        boolean isinitAppIcon = NQSPFManager.getInstance(context).jallaRen.getBoolean(
                NQSPFManager.EnumJallaRen.isinitAppIcon, false);
        AppIconManager appIconManager = new AppIconManager(context);
        if (!isinitAppIcon) {// 第一次启动时缓存
            appIconManager.cacheAppIcons(context);
            LogUtil2.debug("AtfMainService", "(atfMainService)appIconManager init");
        } else {
            long cacheSize = appIconManager.getCacheSize();
            if (cacheSize == 0) {
                appIconManager.cacheAppIcons(context);
                LogUtil2.debug("AtfMainService", "(atfMainService)appIconManager  size=0");
            }
        }
        LogUtil2.debug("AtfMainService", "appIconManager mainservice  " + appIconManager.getCacheSize());
    }

    /**
     * Runs once per install: the flag is written only after every package has been passed to
     * queryPackageSize, and those queries themselves complete asynchronously.
     */
    void initAppSizeCache() {
        boolean is_init_app_size = NQSPFManager.getInstance(context).jallaRen.getBoolean(
                NQSPFManager.EnumJallaRen.is_init_app_size, false);
        if (is_init_app_size) {
            return;
        }
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Lowers the executor thread's priority because this loop covers every installed
                // package.
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

                List<PackageInfo> packageInfos = PackageUtils2.getInstalledPackages(context);
                if (packageInfos == null) {
                    return;
                }

                LogUtil2.info("AtfMainService",
                        "after get packageInfos and size = " + packageInfos.size());

                // Each package is wrapped in its own try so one failing query does not stop the
                // rest.
                for (PackageInfo packageInfo : packageInfos) {
                    try {
                        queryPackageSize(context, packageInfo.packageName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                NQSPFManager.getInstance(context).jallaRen.putBoolean(NQSPFManager.EnumJallaRen.is_init_app_size, true);
            }
        });
    }

    /**
     * Handles a newly installed package that the local scan found clean: SWIManager stores its
     * size through queryPackageSize and shows its encyclopedia notification, or the plain safe
     * notice when the encyclopedia request fails.
     */
    public static void handleInstalledPackage(Context context, String packageName) {
        SWIManager.scanInstalledApp(context, packageName);
    }

    /**
     * Queries the size of one package and saves it through CommonMethod.saveAppPackageSize,
     * asynchronously in both branches. A null package name is ignored.
     */
    public static void queryPackageSize(final Context context, final String packageName) throws Exception {

        if (packageName == null) {
            return;
        }

        // On Oreo and later the size is the APK file length at publicSourceDir only, excluding
        // data and cache; formatSize returns a number and a unit that are joined with no
        // separator.
        if (CommonMethod.isOreoOrLater()) {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    PackageManager pm = context.getPackageManager();
                    ApplicationInfo info = null;

                    try {
                        // An uninstalled package leaves info null, so nothing is saved.
                        info = pm.getApplicationInfo(packageName, 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    if (info != null) {
                        long size = new File(info.publicSourceDir).length();
                        // A missing file reads as length 0, which is also not saved.
                        if (size > 0L) {
                            String[] value = AppInstallMonitor.formatSize(size);
                            String strAPKSize = value[0] + value[1];

                            CommonMethod.saveAppPackageSize(packageName, strAPKSize);
                            LogUtil2.debug("AtfMainService", "onGetStatsCompleted  size=:" + strAPKSize);
                        }
                    }
                }
            });
        } else {

            // Before Oreo the hidden getPackageSizeInfo is called through reflection and the
            // result arrives later on the observer.
            PackageManager pm = context.getPackageManager();
            boolean hasGetPackageSizeInfo = false;
            PackageSizeObserver observer = new PackageSizeObserver();
            observer.setContext(context);

            try {
                LogUtil2.debug("AtfMainService", "queryPacakgeSizel");
                @SuppressWarnings("rawtypes")
                Class[] args = {
                        String.class, IPackageStatsObserver.class
                };
                // getMethod finds public methods including inherited ones; getDeclaredMethod on
                // the concrete class is the fallback only when this lookup or invoke throws.
                Method getPkgSizeInfo = pm.getClass().getMethod("getPackageSizeInfo", args);
                getPkgSizeInfo.invoke(pm, packageName, observer);
                hasGetPackageSizeInfo = true;

            } catch (Exception e) {
                e.printStackTrace();
                LogUtil2.error("AtfMainService", "NoSuchMethodException getMethod_getPackageSizeInfo");
            }

            if (!hasGetPackageSizeInfo) {
                try {
                    Method method = pm.getClass().getDeclaredMethod("getPackageSizeInfo",
                            String.class, IPackageStatsObserver.class);
                    method.invoke(pm, packageName, observer);

                } catch (Exception ex) {
                    LogUtil2.error("AtfMainService",
                            "NoSuchMethodException getDeclaredMethod_getPackageSizeInfo");
                }
            }
        }
    }

    /**
     * Binder callback for the reflective size query, called on a binder thread; it sums cache,
     * code and data sizes and hands the formatting and saving to TaskExecutor.
     */
    private static class PackageSizeObserver extends IPackageStatsObserver.Stub {
        private Context context;

        public void setContext(Context context) {
            this.context = context;
        }

        @Override
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {

            final String packageName = pStats.packageName;

            LogUtil2.debug("AtfMainService", "onGetStatsCompleted");

            // Stats without a package name cannot be keyed, so they are dropped.
            if (TextUtils.isEmpty(packageName)) {
                return;
            }

            LogUtil2.debug("AtfMainService", "onGetStatsCompleted 2");
            long size = 0L;

            if (succeeded) {
                // Example: code 10 MB + data 2 MB + cache 1 MB gives 13 MB, formatted by
                // formatSize; a failed query leaves size 0 and only logs.
                size = pStats.cacheSize + pStats.codeSize + pStats.dataSize;
            }

            if (size > 0L) {
                final long finalSize = size;
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        String[] value = AppInstallMonitor.formatSize(finalSize);
                        String strAPKSize = value[0] + value[1];

                        CommonMethod.saveAppPackageSize(packageName, strAPKSize);
                        LogUtil2.debug("AtfMainService", "onGetStatsCompleted  size=:" + strAPKSize);
                    }
                });
            } else {
                LogUtil2.debug("AtfMainService", "onGetStatsCompleted size = 0");
            }
        }
    }

    /**
     * Dispatches one command per start; a null intent comes from a system restart of this sticky
     * service and only re-posts the foreground notification.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent == null) {
            startForegroundNotification();
            return START_NOT_STICKY;
        }

        // A missing extra defaults to command 1, the plain start handled in the default branch.
        int command = intent.getIntExtra("command", 1);
        if (CommonMethod.isOreoOrLater()) {
            String channelId;
            // The channel follows the command (2 real-time protection, 9 uninstall reminder,
            // otherwise default), and notification id 1 replaces the one posted in onCreate.
            if (command == 2) {
                channelId = NotificationChannelHelper.getChannelId("REAL_TIME_PROTECTION");
            } else if (command == 9) {
                channelId = NotificationChannelHelper.getChannelId("UNINSTALL_REMINDER");
            } else {
                channelId = NotificationChannelHelper.getChannelId("DEFAULT_NOTIFICATION");
            }

            Notification notification = new NotificationCompat.Builder(getApplicationContext(),
                    channelId).setSmallIcon(R.drawable.notification50).build();
            startForeground(1, notification);
        }

        LogUtil2.debug("AtfMainService", "chargeManager=" + chargeManager);
        LogUtil2.debug("AtfMainService", "AtfMainService.onStartCommand() command=" + command
                + ", startId=" + startId);

        switch (command) {
            case 2:
                String packageName = intent.getStringExtra("packageName");

                // The package-added command currently does nothing beyond the charging recheck.
                noopPackageAction(context, packageName);

                recheckChargingState(startId);
                break;

            case 9:
                String packageNameRm = intent.getStringExtra("packageName");

                // isAppVirus2 is evaluated up to three times in this branch; each call reads
                // preferences and ResultDatabase again.
                LogUtil2.info("AtfMainService",
                        "isAppVirus(packageNameRm) = " + isAppVirus2(packageNameRm));

                long lastBrdTime = NQSPFManager.getInstance(context).jallaRen
                        .getLong(NQSPFManager.EnumJallaRen.last_get_uninstall_brd_time, 0L);
                long nowTime = System.currentTimeMillis();
                // The current time is stored before comparing, so each broadcast becomes the
                // reference for the next one.
                NQSPFManager.getInstance(context).jallaRen
                        .putLong(NQSPFManager.EnumJallaRen.last_get_uninstall_brd_time, nowTime);

                LogUtil2.info("AtfMainService", "lastBrdTime = " + lastBrdTime + ", nowTime="
                        + nowTime);

                // Debounce: a second removal within 5000 ms cancels the pending page, e.g.
                // removals at t=0 and t=3000 ms leave one page at t=8000 ms with
                // uninstallBroadcastCount 2.
                if (nowTime - lastBrdTime < 5000) {
                    LogUtil2.info("AtfMainService", "startUninstallPageRunnable=" + uninstallPageRunnable);
                    if (uninstallPageRunnable != null) { // 在规定时间内接受到广播了，定时器没有到时间不能开启页面，则先清除掉定时器
                        handler.removeCallbacks(uninstallPageRunnable);
                    }
                }

                LogUtil2.info("AtfMainService", "!isAppVirus(packageNameRm)" + !isAppVirus2(packageNameRm) +
                        " !UninstallActivity.isActivityShow = " + !UninstallActivity.isShowing);

                // Virus apps and removals while UninstallActivity is already showing schedule no
                // page, but a pending page may already have been cancelled above.
                if (!isAppVirus2(packageNameRm) && !UninstallActivity.isShowing) {
                    uninstallBroadcastCount++;
                    LogUtil2.debug("AtfMainService", "request Ad-> uninstallBroadcastCount = " + uninstallBroadcastCount);

                    uninstallPageRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // The page is only shown if a size for the package was stored earlier
                            // in AppSizeInternal; otherwise the counter and timestamp are reset
                            // and nothing opens.
                            List<AppSizeInternal> list = DataSupport.where(
                                    "packageName = ?", packageNameRm).find(AppSizeInternal.class);
                            if ((list == null || list.size() == 0)) {
                                LogUtil2.info("AtfMainService", "can't get appsize , don't start UninstallActivity");
                                uninstallBroadcastCount = 0;
                                NQSPFManager.getInstance(context).jallaRen
                                        .putLong(NQSPFManager.EnumJallaRen.last_get_uninstall_brd_time, 0L);
                                return;
                            } else {
                                LogUtil2.debug("AtfMainService", "runnable()-> uninstallBroadcastCount = " + uninstallBroadcastCount);

                                Intent intent = new Intent(AtfMainService.this.context,
                                        UninstallActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("packageName", packageNameRm);
                                intent.putExtra("uninstallBroadcastCount", uninstallBroadcastCount);
                                AtfMainService.this.context.startActivity(intent);
                                LogUtil2.info("AtfMainService", "COMMAND_PACKAGE_REMOVED start UninstallActivity");

                                recheckChargingState(startId);
                                uninstallBroadcastCount = 0;
                                NQSPFManager.getInstance(context).jallaRen
                                        .putLong(NQSPFManager.EnumJallaRen.last_get_uninstall_brd_time, 0L);
                            }
                        }
                    };
                    handler.postDelayed(uninstallPageRunnable, 5000);
                }
                break;

            case 10:
                // A package data change triggers a fresh size query so the stored size follows the
                // change.
                String pkgNameDataChanged = intent.getStringExtra("packageName");
                try {
                    queryPackageSize(context, pkgNameDataChanged);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                recheckChargingState(startId);

                break;

            case 12:
                // Closing boost releases the monitor and persists the closed flag, so the
                // checkChargingGuide call at the end will not register the popup receiver.
                releaseChargeManager();

                FeaturePreferences.setChargingBoostClosed(context, true);

                recheckChargingState(startId);
                break;

            case 13:
                if (timer == null) {
                    timer = new Timer();
                    // After 60 seconds marks full charge, reads the sticky battery intent through
                    // registerReceiver(null, ...), feeds it to BatteryMonitor and wakes the
                    // screen.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            FeaturePreferences.setFullChargingStatus(context, true);

                            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
                            Intent batteryStatus = context.registerReceiver(null, ifilter);
                            BatteryMonitor.getInstance(context).onBatteryChanged(batteryStatus);

                            wakeScreenBright();
                        }
                    }, 60000L);
                }

                break;

            case 14:
                // openBaikePopup only logs, so command 14 shows nothing.
                openBaikePopup(intent);
                break;

            case 4:
                // The click key picks the analytics label; openBaikeActivity then forwards the
                // whole incoming intent.
                reportNotificationClick(intent.getIntExtra("notification_click_key", -1));

                openBaikeActivity(intent);
                recheckChargingState(startId);
                break;

            case 7: // 点击百科通知图标
                // Command 7 also cancels the clicked notification; -1 is passed when the id extra
                // is missing.
                int notificationId = intent.getIntExtra("baike_notification_id", -1);
                AppInstallMonitor.cancelNotification(context, notificationId);

                reportNotificationClick(intent.getIntExtra("notification_click_key", -1));

                openBaikeActivity(intent);
                recheckChargingState(startId);
                break;

            case 8:

                LogUtil2.error("AtfMainService", "click---------------------");
                // Ignored while any scan is running, so a click then opens nothing.
                if (ScanController.getRunningScanCount() <= 0) {
                    String eventLabel = null;
                    final int notificationString = intent.getIntExtra("NotificationStringId", 1);
                    final int gapDay = intent.getIntExtra("GapDay", 0);
                    // Only gap days 1 and 4 get a label ("Scan Notice_2 days", "Scan Notice_5
                    // days"); any other value sends a null label.
                    switch (gapDay) {
                        case 1:
                            eventLabel = "Scan Notice_2 days";
                            break;
                        case 4:
                            eventLabel = "Scan Notice_5 days";
                            break;
                        default:
                            break;
                    }
                    EventTracker.trackEvent("Notification Click", "Realtime Notification Click",
                            eventLabel, null);
                    Intent reScanIntent = new Intent(AtfMainService.this,
                            AtfMainActivity.class);
                    reScanIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    reScanIntent.putExtra("call_type", 3);
                    reScanIntent.putExtra("caller", 2);
                    boolean isFirstScan = true;
                    // isFirstScan stays true only while no scan start time has been stored.
                    if (FeaturePreferences.getLongConfig(AtfMainService.this.context, NQSPFManager.EnumIMConfig.scanstartTime) != 0) {
                        isFirstScan = false;
                    }
                    reScanIntent.putExtra("isFirstScan", isFirstScan);
                    AtfMainService.this.startActivity(reScanIntent);

                    // After an update install, marks that an auto scan happened and that the main
                    // page should show.
                    if (DeviceUtils.isOverwriteInstall(AtfMainService.this.context)) {
                        FeaturePreferences.setBooleanConfig(AtfMainService.this.context,
                                NQSPFManager.EnumIMConfig.has_autoscan_after_app_updated, true);
                        FeaturePreferences.setBooleanConfig(AtfMainService.this.context,
                                NQSPFManager.EnumIMConfig.isShowMainPage, true);
                    }

                    recheckChargingState(startId);
                }
                break;

            case 11:
                // Asks for the overlay permission first when the guide is enabled and missing; the
                // trailing checkChargingGuide is skipped for this command.
                if (CommonMethod.isAlertWindowGuideEnabled(CrashApplication.getInstance())
                        && !CommonMethod.hasOverlayPermission()) {
                    startAlertWindowPermission("FROM_CHARGING_SCREEN");
                } else {
                    checkChargingGuide();
                }

                break;

            case 5:
            	if (virusItems == null) {
            		virusItems = new ArrayList<VirusItem>();
            	}
                String pkgNamevirusTip = intent.getStringExtra("virusPkgname");
                LogUtil2.error("AtfMainService", "pkgNamevirus=" + pkgNamevirusTip);

                // Drops items whose package is no longer installed (getPackageInfo throws, pinfo
                // stays null) and the item matching the tip package, compared ignoring case.
                for(VirusItem virusChild:virusItems){
                	PackageInfo pinfo = null;
                	try {
                		pinfo =  context.getPackageManager().getPackageInfo(virusChild.packageName, 0);
                    } catch (Exception e) {
                    	e.printStackTrace();
                    }
                	if(pinfo == null){
                		removedVirusItems.add(virusChild);
                	}
                	if (virusChild.packageName.equalsIgnoreCase(pkgNamevirusTip)) {
                		removedVirusItems.add(virusChild);
                	}
                }
                if(removedVirusItems!=null){
                	virusItems.removeAll(removedVirusItems);
                }

                // Only the first remaining item is shown, with its own package name.
                if(virusItems != null && virusItems.size() >= 1){
                	showVirusTip(context, virusItems.get(0), virusItems.get(0).packageName);
                 }
                recheckChargingState(startId);
    			break;

            case 6:
            	String vPkgName = intent.getStringExtra("packageName");
            	boolean isOpen = false;
    			if (!TextUtils.isEmpty(vPkgName)) {
        			// Opens the app's launch intent when one exists; any failure, or no launch
        			// intent, falls back to the main activity with caller 10.
        			Intent openApkIntent = CommonMethod.getLaunchIntent(this, vPkgName);
        			if(openApkIntent != null) {
        				openApkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        				try {
    						EventTracker.trackEvent("Notification Click", "Realtime Notification Click", "Open app", null);
        					startActivity(openApkIntent);
    						isOpen = true;
        				} catch (Exception e) {
        					e.printStackTrace();
        				}
        			}
        		}

    			// 防止没有应用匹配时，不跳转到应用界面
    			if(!isOpen){
			        Intent Intent=new Intent(this,AtfMainActivity.class);
			        Intent.putExtra("caller", 10);
			        Intent.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
			        EventTracker.trackEvent("Notification Click", "Realtime Notification Click", "Open app", null);
			        startActivity(Intent);
    			}
    			// The baike report for this click always carries the "no-baike" label.
    			baikeType = "no-baike";
                reportBaikeClick();
                break;

            case 15:
                boolean isUrge = intent.getBooleanExtra("permanent_notification_scan_urge", false);
                // The urge flag only changes the scan icon in the permanent notification.
                showPermanentNotification(isUrge);
                break;

            case 16:
                if (CommonMethod.isAlertWindowGuideEnabled(CrashApplication.getInstance())
                        && !CommonMethod.hasOverlayPermission()) {
                    // Unlike command 11, this only starts the permission guide and has no
                    // fallback.
                    startAlertWindowPermission("FROM_SWIPE");
                }
                break;

            default:
                // The service start (command 1) also posts the permanent notification.
                if (command == 1) {
                    // Only the explicit command 1 posts the permanent notification scan; unknown
                    // commands just recheck charging.
                    CommonMethod.startPermanentNotificationScan();
                }
                recheckChargingState(startId);

                break;
        }

        if (11 != command) {
            // 重新检查充电加速开关状态
            checkChargingGuide();
        }

        // START_STICKY asks the system to recreate the service after it is killed, which is where
        // the null intent at the top comes from.
        return START_STICKY;
    }

    /**
     * Uses the same notification id 1 as onStartCommand, so each call replaces the previous
     * foreground notification.
     */
    private void startForegroundNotification() {
        if (CommonMethod.isOreoOrLater()) {
            String channelId = NotificationChannelHelper.getChannelId("DEFAULT_NOTIFICATION");
            Notification notification = new NotificationCompat.Builder(
                getApplicationContext(), channelId).setSmallIcon(R.drawable.notification50).build();
            startForeground(1, notification);
            LogUtil2.debug("AtfMainService", "enter startForeground");
        }
    }

    /**
     * Builds an ongoing custom notification with four tap targets: main screen, scan, SD card scan
     * and Wi-Fi check.
     */
    private void showPermanentNotification(boolean isUrge) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        RemoteViews rv;
        // English uses the normal layout; every other language uses the alternate one.
        if (CommonMethod.getLanguage().equals("en")) {
            rv = new RemoteViews(getPackageName(), R.layout.permanent_notification_normal);
        } else {
            rv = new RemoteViews(getPackageName(), R.layout.permanent_notification);
        }

        Intent jallarenMainIntent = new Intent(this, AtfMainActivity.class);

        jallarenMainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        jallarenMainIntent.putExtra("caller", 14);

        Intent scanIntent = new Intent(this, AtfScanActivity.class);
        scanIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Intent sdCardScanIntent = new Intent(this, SdCardScanActivity.class);
        sdCardScanIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Intent wifiIntent = new Intent(this, WiFiDetectHomeActivity.class);
        wifiIntent.putExtra("from", 1);
        wifiIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Each PendingIntent uses its own request code; FLAG_UPDATE_CURRENT updates the extras of
        // a matching existing one, such as caller 14.
        PendingIntent jallarenMainPendingIntent = PendingIntent.getActivity(this, 2000, jallarenMainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent scanPendingIntent = PendingIntent.getActivity(this, 2001, scanIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent sdCardScanPendingIntent = PendingIntent.getActivity(this, 2002, sdCardScanIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent wifiPendingIntent = PendingIntent.getActivity(this, 2003, wifiIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        if (isUrge) {
            rv.setImageViewResource(R.id.iv_scan, R.drawable.permanent_notification_scan_urge);
        } else {
            rv.setImageViewResource(R.id.iv_scan, R.drawable.permanent_notification_scan);
        }

        String language = CommonMethod.getLanguage();
        // For Indonesian ("id" or the legacy "in" code) the SD card label is shrunk to 8sp;
        // setTextViewTextSize needs API 16.
        if (("id".equals(language) || "in".equals(language))
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            rv.setTextViewTextSize(R.id.tv_sdcard, TypedValue.COMPLEX_UNIT_SP, 8);
        }

        rv.setOnClickPendingIntent(R.id.iv_main, jallarenMainPendingIntent);
        rv.setOnClickPendingIntent(R.id.ll_scan, scanPendingIntent);
        rv.setOnClickPendingIntent(R.id.tv_sdcard, sdCardScanPendingIntent);
        rv.setOnClickPendingIntent(R.id.tv_wifi, wifiPendingIntent);

        NotificationCompat.Builder builder ;
        if (CommonMethod.isOreoOrLater()) {
            builder = new NotificationCompat.Builder(this, NotificationChannelHelper.getChannelId("PERMANENT_NOTIFICATION"));
        } else {
            // Before Oreo the builder gets no channel id.
            builder = new NotificationCompat.Builder(this, (String) null);
        }

        builder.setContent(rv).setWhen(SystemClock.uptimeMillis()).setOngoing(true).setPriority(NotificationCompat.PRIORITY_MAX).setSmallIcon(R.drawable.notification50);

        Notification notification = builder.build();

        notification.flags |= Notification.FLAG_ONGOING_EVENT;

        // The fixed id 2006 makes repeated command 15 calls replace the same notification.
        notificationManager.notify(2006, notification);
    }

    /**
     * Start failures are caught so the service keeps running.
     */
    private void startAlertWindowPermission(String fromWhere) {
        Intent intent = new Intent(AtfMainService.this, AlertWindowPermissionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("FROM_WHERE", fromWhere);
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only when the boost switch is on does this re-run checkChargingGuide, which then drops the
     * popup receiver.
     */
    void recheckChargingState(int startId) {
        boolean isChargingBoostSwitch = FeaturePreferences.isChargingBoostSwitch(context);
        if (isChargingBoostSwitch) {
            checkChargingGuide();
        }
    }

    /**
     * ACQUIRE_CAUSES_WAKEUP turns the screen on when acquired; releasing at once leaves the screen
     * to its normal timeout.
     */
    void wakeScreenBright() {
        PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP, "antivirus:bright");
        wl.acquire();
        wl.release();

        LogUtil2.info("AtfMainService", "充满电了！！！亮屏一下咯~~！");
    }

    /**
     * A package counts as a virus if it matches the last uninstalled virus app stored in
     * preferences or ResultDatabase reports it.
     */
    private boolean isAppVirus2(String packageName){
        String name = NQSPFManager.getInstance(context).jallaRen
                .getString(NQSPFManager.EnumJallaRen.last_uninstall_virus_app, "");
        return name.equals(packageName) ||
                ResultDatabase.isVirusApp(context, packageName);
    }

    private void noopPackageAction(Context context2, String packageName) {
        // 不做任何处理
    }

    /**
     * Keys 0 to 4 map to labels; any other key, such as the default -1, leaves baikeType unchanged
     * and sends no event.
     */
    private void reportNotificationClick(int key) {
        if (key == 0) {
            baikeType = "Open App";
            EventTracker.trackEvent("Notification Click", "Realtime Notification Click", baikeType, null);
        } else if (key == 3) {
            baikeType = "User Reviews";
            EventTracker.trackEvent("Notification Click", "Realtime Notification Click", baikeType, null);
        } else if (key == 2) {
            baikeType = "Latest Version";
            EventTracker.trackEvent("Notification Click", "Realtime Notification Click", baikeType, null);
        } else if (key == 4) {
            baikeType = "Storage Used";
            EventTracker.trackEvent("Notification Click", "Realtime Notification Click", baikeType, null);
        } else if (key == 1) {
            baikeType = "App News";
            EventTracker.trackEvent("Notification Click", "Realtime Notification Click", baikeType, null);
        }
    }

	/**
	 * Only the charge monitor is released here.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		releaseChargeManager();
	}

	private void releaseChargeManager() {
		if (chargeManager != null) {
			chargeManager.release();
			chargeManager = null;
		}
	}

    /**
     * No message id is passed, so the URL has no baikeMessageId parameter.
     */
    private void reportBaikeClick() {
        String requestUrl = buildBaikeReportUrl(AppBuildConfig.serverUrl(AppBuildConfig.BAIKE_URL), null);
        requestBaikeClickReport(requestUrl);
    }

    /**
     * One transaction object is reused; request failures are only logged.
     */
    private void requestBaikeClickReport(String url) {

        if (client == null) {
            client = new NqHttpTransaction(getApplicationContext(), null);
        }

        try {
            LogUtil2.debug("AtfMainService", "BaikeClickReport request url : " + url);
            client.startGet(url);
        } catch (Exception e) {
            LogUtil2.debug("AtfMainService", "request baikeclick error");
            e.printStackTrace();
        }
    }

    /**
     * An empty base URL returns ""; e.g. baikeType "Open App" becomes baiketype=Open-App, and an
     * exception while appending returns whatever was built so far.
     */
    private String buildBaikeReportUrl(String actionBaikeUrl, String messageId) {
        if(TextUtils.isEmpty(actionBaikeUrl)) return "";
        StringBuilder strUrl = new StringBuilder();
        strUrl.append(actionBaikeUrl);

        try {
            strUrl.append("?country=" + Locale.getDefault().getCountry() + "&language="
                                 + Locale.getDefault().getLanguage() + "&deviceTime="
                                 + CommonMethod.formatCurrentDate("yyyy:MM:dd-HH:mm:ss") + "&baiketype="
                                 + toUrlSlug(baikeType));
            if (messageId != null) {
                LogUtil2.debug("BaiKeConstant", "getBaikeClickReportUrl messageId = " + messageId);
                strUrl.append("&baikeMessageId=" + messageId);
            }
        } catch(Exception e) {
        }
        return strUrl.toString();
    }

    private String toUrlSlug(String original) {
        // Only spaces are replaced; no other URL encoding is done.
        return original.replaceAll(" ", "-");
    }

    /**
     * The original channel always stores a fixed id; other builds copy the current channel id when
     * the stored one differs.
     */
    private void initChannelAndFirstRun(Context context) {
        if (CommonMethod.isOriginalChannel(this.context)) {
            FeaturePreferences.setStringConfig(this.context,NQSPFManager.EnumIMConfig.chanelid,"207329");
            LogUtil2.debug("OriginalATF","SPFIMConfigRW putString 207329");
        } else {
            String channelId = FeaturePreferences.getStringConfigValue(this.context,NQSPFManager.EnumIMConfig.chanelid);
            String currentChannel = CommonMethod.getChannelId(this.context);
            if (!channelId.equals(currentChannel)) {
                FeaturePreferences.setStringConfig(this.context,NQSPFManager.EnumIMConfig.chanelid, currentChannel);
            }
        }

        // 首次安装启动才执行
        boolean isFirstRun = NQSPFManager.getInstance(this.context).jallaRen
                .getBoolean(NQSPFManager.EnumJallaRen.isFirstRun, true);
        // On first run the flag is cleared first and the next daily software update check is set 5
        // days from now.
        if (isFirstRun) {
            NQSPFManager.getInstance(this.context).jallaRen.putBoolean(NQSPFManager.EnumJallaRen.isFirstRun, false);
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_YEAR, 5);
            AppPreferences.setNextSoftUpdateDailyCheckTime(this.context, calendar);

        }
    }

    /**
     * Only logs; no popup is shown.
     */
    private void openBaikePopup(Intent intent) {
        LogUtil2.debug("baike", "openBaikePopup");
    }

    private void openBaikeActivity(Intent intent) {
        LogUtil2.debug("baike", "openBaiKeAct");
        // Copying the intent keeps its action and extras, including "command", and only redirects
        // it to BaiKeActivity with the package name under baike_pkgname.
        Intent baike = new Intent(intent).setClass(this, com.jallaren.antivirus.ad.baike.BaiKeActivity.class);
        baike.putExtra("baike_pkgname", intent.getStringExtra("packageName"));
        startActivity(baike.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Builds an explicit intent to this service carrying the command extra that onStartCommand
     * switches on.
     */
    public static Intent createIntent(Context context, int command) {
        Intent intent = new Intent(context, AtfMainService.class);
        intent.setClass(context, AtfMainService.class);
        intent.putExtra("command", command);
        return intent;
    }

    /**
     * 跳转到病毒提醒页面
     *
     * @param context
     * @param virusItem
     * @param PackageName
     */
    private void showVirusTip(Context context, VirusItem virusItem,String PackageName) {
    	Intent intent = new Intent(context, MonitorVirusTip.class);
    	// CLEAR_TOP brings an existing MonitorVirusTip instance forward and clears anything above
    	// it; the count is always 1 because one item is shown per call.
    	intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
    												| Intent.FLAG_ACTIVITY_CLEAR_TOP
    												| Intent.FLAG_ACTIVITY_NEW_TASK);
    	intent.putExtra("fileName", virusItem.fileName);
    	intent.putExtra("description", virusItem.description);
    	intent.putExtra("virusName", virusItem.virusName);
    	intent.putExtra("type", virusItem.type);
    	intent.putExtra("vappname", virusItem.programName);
    	intent.putExtra("category", virusItem.category);
    	intent.putExtra("desc", virusItem.desc);
    	intent.putExtra("virusCount", 1);
    	intent.putExtra("vpackagename", PackageName);
    	context.startActivity(intent);
    }
}
