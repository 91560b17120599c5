/*
 * Shows the launch screen, runs setup on a worker thread, and then opens either the main screen or
 * a scan screen. onCreate builds the full-screen layout, may start a daily ad request and starts
 * an entry animation. onResume starts the worker once; it syncs the channel id, records first-run
 * data, starts the service, applies defaults and does per-version bookkeeping that may set
 * needAutoScan. When the animation ends, its listener reads needAutoScan at that moment and posts
 * message 0 or 1. SplashHandler handles that message on the main thread: it opens the next
 * activity and finishes this one, but only while activityAlive is true.
 */
package com.jallaren.antivirus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.appsflyer.e;
import com.ixtetec.CommonDefine;
import com.ixtetec.EnvType;
import com.ixtetec.kr.AnalyticsAgent;
import com.jallaren.antivirus.ad.adserver.AdManagerProcessor;
import com.jallaren.antivirus.atf.AtfMainActivity;
import com.jallaren.antivirus.atf.AtfMainService;
import com.jallaren.antivirus.atf.AtfNavigator;
import com.jallaren.antivirus.atf.AtfScanActivity;
import com.jallaren.antivirus.screen.AppConfig;
import com.jallaren.antivirus.screen.AdDataHelper;
import com.jallaren.antivirus.util.AdChannelResolver;
import com.jallaren.antivirus.util.LogUtil2;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.JallaRenPrefHolder;
import com.jallaren.antivirus.util.PrefHelper;
import com.jallaren.antivirus.util.StartupHelper;
import com.jallaren.library.communication.CommunicationManager;
import com.jallaren.system.NetworkUtil;
import com.telromex.antivirus.R;

import java.lang.ref.WeakReference;
import java.util.Calendar;

/**
 * This is the main splash activity.
 */
public class AntiVirusSplash extends Activity {
    private Context appContext;
    private TextView statusBarView;
    private PackageManager packageManager;
    private ImageView splashIcon;
    private ImageView splashIconShadow;

    /**
     * Stays 1 if the package lookup fails; upgradeIfNeeded compares it with the stored version
     * code.
     */
    private int apkVersionCode = 1;
    /**
     * Guards onResume so the worker thread is started at most once for this activity instance,
     * even after repeated resumes.
     */
    private boolean workStarted = false;

    /**
     * Created while the activity is constructed on the main thread, so messages the worker posts
     * here are handled on the main thread, where starting activities is allowed.
     */
    private SplashHandler handler = new SplashHandler(this);
    /**
     * True from onCreate until onDestroy; SplashHandler drops every message while it is false, so
     * no activity is started from a destroyed splash.
     */
    private boolean activityAlive = false;

    /**
     * Written by upgradeIfNeeded on the worker thread and read by the animation listener on the
     * main thread to choose between the main screen and the scan screen.
     */
    private boolean needAutoScan = false;

    /**
     * Sets a sticky flag: once a width under 540 px has been stored as true, later calls skip the
     * measurement and nothing here clears it. For example, width 480 stores true, while width 720
     * stores nothing.
     */
    private void checkScreenWidth() {
        boolean isBelow540 = NQSPFManager.getInstance(this).jallaRen.getBoolean(NQSPFManager.EnumJallaRen.isDisplayMetricsbelow540, false);
        if (!isBelow540) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            int heightPixels = dm.heightPixels;
            int widthPixels = dm.widthPixels;
            LogUtil2.log("test", "heightPixels : " + heightPixels + "  widthPixels : " + widthPixels);
            if (widthPixels < 540) {
                NQSPFManager.getInstance(this).jallaRen.putBoolean(NQSPFManager.EnumJallaRen.isDisplayMetricsbelow540, true);
            }
        }
    }

    private void startBackgroundWork() {
        // The steps run in a fixed order: the channel id is synced before it is handed to
        // AnalyticsAgent, and apkVersionCode is read before upgradeIfNeeded compares it.
        new Thread() {
            @Override
            public void run() {
                // Set runtime environment
                CommonDefine.changeEnv(EnvType.PRODUCTION, appContext);
                CommonDefine.changePrintLog(false);


                // Synchronize channel id
                syncChannelId();

                // Set partner
                AnalyticsAgent.setPartner(appContext, AdChannelResolver
                        .getString(appContext, NQSPFManager.EnumIMConfig.chanelid));


                // Determine the application version code
                try {
                    PackageInfo info = packageManager.getPackageInfo(
                            appContext.getPackageName(), 0);
                    apkVersionCode = info.versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                LogUtil2.debug("test", "---apk version code(do work thread):" + apkVersionCode);


                // Check if this is the first run

                boolean firstRun = PrefHelper.isFirstRun(appContext);

                LogUtil2.debug("test", "firstRun = " + firstRun);

                // On first run the channel id just synced is overwritten with a fixed value, and
                // the activation time is recorded. Message 2 moves the onFirstRun call onto the
                // main thread.
                if (firstRun) {
                    AdChannelResolver.putString(AntiVirusSplash.this, NQSPFManager.EnumIMConfig.chanelid, "207322");
                    Long currentTime = Calendar.getInstance().getTimeInMillis();
                    PrefHelper.putLong(appContext, NQSPFManager.EnumJallaRen.first_active_time, currentTime);
                    AnalyticsAgent.onNewUser(appContext);

                    handler.sendEmptyMessage(2);
                }

                // Start ATF service
                startAtfService();


                // Initialize the rest of the defaults
                initDefaults();

                // Call for the upgrade handling procedure, if necessary
                upgradeIfNeeded();

                // Which AtfNavigator path runs depends on whether the stored channel is on the
                // resolver's list; both receive this activity.
                boolean isOnListChannel = AdChannelResolver.isOnListChannel(appContext);
                if (isOnListChannel) {
                    AtfNavigator.handleListedChannel(AntiVirusSplash.this);
                } else {
                    AtfNavigator.handleOtherChannel(AntiVirusSplash.this);
                }
            }
        }.start();
    }

    /**
     * If an upgrade has been performed, do the upgrade work.
     */
    private void upgradeIfNeeded() {
        // Example: stored now=3, old=2, APK=4 gives the upgrade path, so old becomes 3 and now
        // becomes 4. Stored now=0, old=0, APK=4 skips the inner block and only stores now=4. APK
        // equal to or below the stored now changes nothing but the final flag reset.
        int oldVersionCode = PrefHelper.getOldVersionCode(appContext);

        int nowVersionCode = PrefHelper.getNowVersionCode(appContext);

        LogUtil2.debug("test", "---get old version code(doUpgradeWork):" + oldVersionCode);
        LogUtil2.debug("test", "---get now version code(doUpgradeWork):" + nowVersionCode);

        // The installed version is newer than the stored one
        if (apkVersionCode > nowVersionCode) {
            // either was recovered install or it was upgraded

            if (nowVersionCode != 0 || oldVersionCode != 0) {
                //not recovery flow

                PrefHelper.setUpgraded(appContext, true);
                // needAutoScan is raised only if the auto-scan-after-update flag is not already
                // set.
                boolean hasAfterUpdateScan = AdChannelResolver.getBoolean(appContext, NQSPFManager.EnumIMConfig.has_autoscan_after_app_updated, false);
                if (!hasAfterUpdateScan) {
                    needAutoScan = true;
                }

                // The old version is written only when a non-zero current version existed, so a
                // first recorded version never overwrites it with 0.
                if (nowVersionCode != 0) {
                    // set old VersionCode
                    PrefHelper.putInt(appContext, NQSPFManager.EnumJallaRen.oldversionCode, nowVersionCode);
                    LogUtil2.debug("test", "---set old version code(doUpgradeWork):" + nowVersionCode);
                }

                JallaRenPrefHolder<NQSPFManager.EnumJallaRen> spf = NQSPFManager.getInstance(AntiVirusSplash.this).jallaRen;

                spf.putBoolean(NQSPFManager.EnumJallaRen.recoverinstall_havepush_scoredialog_safe, false);
                // If the rate button was never clicked, the rating count, the update-dialog time
                // and the dialog flags are reset, and the two local ad levels are set to 4 and 3.
                // Otherwise only the update-dialog time is reset.
                if (!spf.getBoolean(NQSPFManager.EnumJallaRen.isratebtn_click, false)) {
                    spf.putLong(NQSPFManager.EnumJallaRen.score_counts, 0L);
                    AdChannelResolver.putInt(appContext, NQSPFManager.EnumIMConfig.atf_show_updatedialog_time, 0);
                    spf.putBoolean(NQSPFManager.EnumJallaRen.havepush_choose_dialog, false);
                    spf.putBoolean(NQSPFManager.EnumJallaRen.havepush_scoredialog_safe, false);
                    spf.putInt(NQSPFManager.EnumJallaRen.localadlevelbaike, 4);
                    spf.putInt(NQSPFManager.EnumJallaRen.localadlevelresult, 3);
                } else {
                    AdChannelResolver.putInt(appContext, NQSPFManager.EnumIMConfig.atf_show_updatedialog_time, 0);
                }
            }

            // Stored on both the upgrade and the fresh-version paths, so the next launch of the
            // same APK skips this block.
            PrefHelper.setNowVersionCode(appContext, apkVersionCode);
            LogUtil2.debug("test", "---set now version code(doUpgradeWork):" + apkVersionCode);

        }

        // Reset the auto-scan-after-update flag
        AdChannelResolver.putBoolean(
                appContext, NQSPFManager.EnumIMConfig.has_autoscan_after_app_updated, false);
    }


    /**
     * Run ATF Service
     */
    private void startAtfService() {
        // The service is started from the worker thread; startService only queues the request, so
        // the worker continues right away.
        Intent intent = AtfMainService.createIntent(appContext, 1);
        startService(intent);
    }

    private void initDefaults() {
        // Uses the application context, not the activity, when applying AppConfig.defaults.
        PrefHelper.initDefaults(getApplicationContext(), AppConfig.defaults);
    }

    /**
     * The id from AdDataHelper takes precedence; the stored value is rewritten only when the two
     * differ, which avoids a needless write.
     */
    private void syncChannelId() {
        String channelIdKepptInPref =
                AdChannelResolver.getString(appContext, NQSPFManager.EnumIMConfig.chanelid);
        String channelIdFromChannelMark = AdDataHelper.getChannelId(appContext);

        if (!channelIdKepptInPref.equals(channelIdFromChannelMark)) {
            AdChannelResolver.putString(appContext, NQSPFManager.EnumIMConfig.chanelid, channelIdFromChannelMark);
        }
    }

    public int getStatusBarHeight() {
        int statusBarHeight = 0;
        // Looks up the platform's status_bar_height dimension by name; if it is absent the id is 0
        // and the method returns 0.
        int resourceId =
                getResources().getIdentifier(
                        "status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            // get statue bar height
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        LogUtil2.debug("test", "-----statusHeight=" + statusBarHeight);
        return statusBarHeight;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Failures in the tracking setup are logged and swallowed, so the splash screen still
        // starts.
        try {
            e.a().a(AdDataHelper.getTrackingId((Context) this));
            e.a().b(NetworkUtil.getUserId(this));
            e.a().a(getApplication(), "YOUR_APPSFLYER_DEV_KEY");

        } catch (Exception exp) {
            LogUtil2.debug("Splash", exp.getMessage());
        }

        // Initialize the internal fields
        appContext = this.getApplicationContext();
        packageManager = appContext.getPackageManager();
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature must come before setContentView, or Android throws; the fullscreen
        // flags are set before the layout for the same reason.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.main_centersplashview);
        // On API 19 and later the status bar becomes translucent and overlays the layout;
        // statuebar_heightview is later sized in onWindowFocusChanged to cover that area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        long storedTime = NQSPFManager.getInstance(this).jallaRen.getLong(NQSPFManager.EnumJallaRen.request_ad_celue_time, 0L);
        long curTime = System.currentTimeMillis();
        // 24*60*60*1000 = 86,400,000 ms, one day. A stored time of 0 (never requested) therefore
        // always passes the check when the network is available.
        if (curTime - storedTime > 24 * 60 * 60 * 1000 && NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            AdManagerProcessor processor = new AdManagerProcessor(CrashApplication
                    .getInstance().getApplicationContext());
            processor.startRequest();
        }
        statusBarView = (TextView) AntiVirusSplash.this
                .findViewById(R.id.statuebar_heightview);
        splashIcon = (ImageView) findViewById(R.id.main_splash_icon);
        splashIconShadow = (ImageView) findViewById(R.id.main_splash_icon_shadow);

        StartupHelper.init();
        // Set before the animation starts, so the messages it triggers are accepted by
        // SplashHandler.
        activityAlive = true;

        // Check screen width and other parameters
        checkScreenWidth();
        Animation up_anim = AnimationUtils.loadAnimation(appContext, R.anim.splash_up_anim);

        View statusLayout = findViewById(R.id.main_splash_layout);
        statusLayout.startAnimation(up_anim);

        up_anim.setInterpolator(new AccelerateDecelerateInterpolator());
        // The listener is attached after startAnimation but within the same main-thread pass,
        // before any animation frame runs, so the end callback is not missed.
        up_anim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            // The handoff happens only when the animation ends; the icon and shadow are switched
            // only on the main-screen path.
            public void onAnimationEnd(Animation animation) {
                if (!needAutoScan) {
                    splashIconShadow.setVisibility(View.VISIBLE);
                    splashIcon.setBackgroundResource(R.drawable.splash_logo_main);
                    handler.sendEmptyMessage(0);
                } else {
                    //need auto scan
                    handler.sendEmptyMessage(1);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activityAlive = false;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so the user cannot leave the splash screen; other keys get the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Start background work, if it hasn't already been started
        if (!workStarted) {
            workStarted = true;
            startBackgroundWork();
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);
        // Any stored height other than 24, including the default 0, triggers a new measurement.
        // The pixel height is converted with AdDataHelper.px2dip, stored, and applied to the
        // spacer view. Once 24 is stored, later focus changes skip this.
        if (hasFocus) {
            LogUtil2.debug(
                    "test",
                    "---SPFJallaRenRW.getInt(mContext, EnumJallaRen.deviceStatusbar_height, 0)="
                            + PrefHelper.getInt(appContext, NQSPFManager.EnumJallaRen.deviceStatusbar_height, 0));
            if (statusBarView != null &&
                    PrefHelper.getInt(appContext, NQSPFManager.EnumJallaRen.deviceStatusbar_height, 0) != 24) {
                final float barheigh = this.getStatusBarHeight();
                LogUtil2.debug("test", "------------barheigh = " + barheigh + "== CommonMethod.px2dip(mContext, barHeight)=" + AdDataHelper.px2dip(appContext, barheigh));
                PrefHelper.putInt(appContext, NQSPFManager.EnumJallaRen.deviceStatusbar_height, AdDataHelper.px2dip(appContext, barheigh));
                statusBarView.setHeight(PrefHelper.getInt(appContext, NQSPFManager.EnumJallaRen.deviceStatusbar_height, 0));
            }
        }
    }

    /**
     * Handler for the splash screen messages.
     */
    static class SplashHandler extends Handler {
        /**
         * A weak reference lets the activity be collected even while messages are still queued; a
         * null result then drops the message.
         */
        WeakReference<AntiVirusSplash> splashRef;

        SplashHandler(AntiVirusSplash activity) {
            splashRef = new WeakReference<AntiVirusSplash>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            AntiVirusSplash splash = splashRef.get();

            if (splash != null && splash.activityAlive) {
                switch (msg.what) {
                    // Start the main activity
                    case 0: {
                        Intent intent = new Intent(splash.appContext, AtfMainActivity.class);
                        splash.startActivity(intent);
                        splash.finish();
                        break;
                    }

                    case 1: {
                        // Start  auto scanactivity
                        Intent intent = new Intent(splash.appContext, AtfScanActivity.class);
                        // isFirstScan is true only when no scan start time has been stored (value
                        // 0).
                        intent.putExtra("call_type", 5);
                        intent.putExtra(
                                "isFirstScan",
                                AdChannelResolver.getLong(
                                        splash.appContext, NQSPFManager.EnumIMConfig.scanstartTime) == 0);
                        splash.startActivity(intent);
                        splash.finish();
                        break;
                    }

                    // First run
                    case 2: {
                        // Handles the first-run message from the worker thread; like the other
                        // cases, it is ignored once the activity is destroyed.
                        CommunicationManager.getInstance().onFirstRun();
                        break;
                    }

                    default: {
                        break;
                    }
                }
            }
        }
    }
}
