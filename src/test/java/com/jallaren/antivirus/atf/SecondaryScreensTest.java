package com.jallaren.antivirus.atf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jallaren.antivirus.DeclareNote;
import com.jallaren.antivirus.ScreenText;
import com.jallaren.antivirus.ErrorReportActivity;
import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.dialog.NoAdDialog;
import com.jallaren.antivirus.schedule.BatteryMonitor;
import com.jallaren.antivirus.sdcard.SdCardScanActivity;
import com.jallaren.antivirus.util.AppPreferences;
import com.jallaren.antivirus.util.FeaturePreferences;
import com.jallaren.antivirus.util.NQSPFManager;
import com.telromex.antivirus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.ads.StubAds;

@RunWith(RobolectricTestRunner.class)
public class SecondaryScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(app, screen));
    }


    private static void assertShows(Activity activity, String text) {
        assertTrue(activity.getClass().getSimpleName() + " shows " + text,
                ScreenText.shows(activity.getWindow().getDecorView(), text));
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    private List<Intent> startedServices() {
        List<Intent> services = new ArrayList<>();
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            services.add(i);
        }
        return services;
    }

    private static int command(Intent service) {
        return service.getIntExtra("command", -1);
    }

    /** Intents of the local broadcast action sent while the block runs. */
    private List<Intent> localBroadcasts(String action, Runnable block) {
        final List<Intent> received = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        };
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, new IntentFilter(action));
        block.run();
        shadowOf(Looper.getMainLooper()).idle();
        LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver);
        return received;
    }

    @Test
    public void eachScreenOpensWithItsLayoutAndTexts() {
        assertShows(open(MenuMoreActivity.class), "More");
        assertShows(open(ATFSettingsActivity.class), "Real-time protection");
        Activity about = open(AtfAboutActivity.class);
        assertShows(about, "4208");
        about.findViewById(R.id.tv_licence).performClick();
        Intent licence = nextStarted();
        assertEquals(DeclareNote.class.getName(), licence.getComponent().getClassName());
        // DeclareNote ends the process when destroyed, so it is only created here.
        assertShows(Robolectric.buildActivity(DeclareNote.class, licence).setup().get(), "License Agreement");
        assertShows(open(AtfTipsActivity.class), "Keep real-time protection on");
        assertTrue(NQSPFManager.getInstance(app).jallaRen.getBoolean(NQSPFManager.EnumJallaRen.has_enter_tipsactivity, false));
        assertShows(open(ATFNQFamilyActivity.class), "Family apps");
        assertShows(open(LockingScreenActivity.class), "Slide to unlock");
    }

    @Test
    public void menuEntriesOpenTheirScreens() {
        MenuMoreActivity menu = open(MenuMoreActivity.class);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.setting_sdcard_redpoint).getVisibility());

        menu.findViewById(R.id.menu_setttings).performClick();
        assertEquals(ATFSettingsActivity.class.getName(), nextStarted().getComponent().getClassName());
        menu.findViewById(R.id.setting_sdcard).performClick();
        assertEquals(SdCardScanActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(FeaturePreferences.getBooleanConfig(app, NQSPFManager.EnumIMConfig.isMeumRedPoint, false));
        menu.findViewById(R.id.menu_share).performClick();
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("com.telromex.antivirus"));
        menu.findViewById(R.id.setting_remove_ads).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof NoAdDialog);

        menu.onBackPressed();
        Intent main = nextStarted();
        assertEquals(AtfMainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(6, main.getIntExtra("caller", 0));
        assertTrue(menu.isFinishing());
    }

    @Test
    public void menuAdFillsItsEmptySlotAndItsSpinnerGoesAlsoOnNoFill() {
        StubAds.clear();
        // onCreate's exit-interstitial preload asks AdMob first; the ad is handed after it.
        ActivityController<MenuMoreActivity> controller = Robolectric.buildActivity(MenuMoreActivity.class).create();
        StubAds.setNextAd(StubAds.ADMOB, new StubAds.Ad("Menu ad", "Body", "Install"));
        MenuMoreActivity menu = controller.start().resume().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ScreenText.shows(menu.findViewById(R.id.menu_more_adview_parent), "Menu ad"));
        assertEquals(View.GONE, menu.findViewById(R.id.faceboock_progress).getVisibility());

        MenuMoreActivity noFill = open(MenuMoreActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, noFill.findViewById(R.id.faceboock_progress).getVisibility());
    }

    @Test
    public void reminderSwitchesPersistAcrossARestartAndDriveTheirJobs() {
        // Past the first run, as after the start page: the receiver ignores package events before.
        NQSPFManager.getInstance(app).jallaRen.putBoolean(NQSPFManager.EnumJallaRen.isFirstRun, false);
        ATFSettingsActivity settings = open(ATFSettingsActivity.class);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        settings.findViewById(R.id.setting_scan_notice).performClick();
        settings.findViewById(R.id.uninstall_reminder_image).performClick();
        settings.findViewById(R.id.setting_wifi_reminder).performClick();
        assertNull(shadowOf(alarms).getNextScheduledAlarm());

        ATFSettingsActivity restarted = open(ATFSettingsActivity.class);
        assertFalse(((CheckBox) restarted.findViewById(R.id.scan_notice_image)).isChecked());
        assertFalse(((CheckBox) restarted.findViewById(R.id.uninstall_reminder_image)).isChecked());
        assertFalse(((CheckBox) restarted.findViewById(R.id.wifi_reminder_image)).isChecked());
        assertFalse(FeaturePreferences.isWifiRemindSwitch(app));
        Intent removed = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.gone"));
        startedServices();
        new GeneralReceiver().onReceive(app, removed);
        for (Intent service : startedServices()) {
            assertFalse(command(service) == 9);
        }

        restarted.findViewById(R.id.scan_notice_image).performClick();
        restarted.findViewById(R.id.setting_uninstall_reminder).performClick();
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
        new GeneralReceiver().onReceive(app, removed);
        boolean reminded = false;
        for (Intent service : startedServices()) {
            reminded |= command(service) == 9 && "com.example.gone".equals(service.getStringExtra("packageName"));
        }
        assertTrue(reminded);
    }

    @Test
    public void protectionSwitchesStopAndStartWhatTheyName() {
        ATFSettingsActivity settings = open(ATFSettingsActivity.class);
        startedServices();
        while (shadowOf(app).getNextStoppedService() != null) {
            // the stops made while the screen opened (the analytics service) are not this switch's
        }
        settings.findViewById(R.id.setting_monitoring).performClick();
        assertFalse(app.getSharedPreferences("av_free", 0).getBoolean("enabled", true));
        assertEquals(AtfMainService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        ATFSettingsActivity restarted = open(ATFSettingsActivity.class);
        assertFalse(((CheckBox) restarted.findViewById(R.id.monitoring_image)).isChecked());
        restarted.findViewById(R.id.monitoring_image).performClick();
        assertTrue(((CheckBox) restarted.findViewById(R.id.monitoring_image)).isChecked());
        assertEquals(AtfMainService.class.getName(), startedServices().get(0).getComponent().getClassName());

        // Charging boost needs the overlay permission; with it, a tap turns it on, another off.
        ShadowSettings.setCanDrawOverlays(true);
        restarted.findViewById(R.id.setting_charging_boost).performClick();
        assertTrue(FeaturePreferences.isChargingBoostSwitch(app));
        restarted.findViewById(R.id.charging_boost_checkbox_image).performClick();
        assertFalse(FeaturePreferences.isChargingBoostSwitch(app));
        assertEquals(12, command(startedServices().get(0)));

        // Call reminder with the phone permission: on shows its hint, off stops call protection.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        FeaturePreferences.setCallRemindSwitch(app, false);
        restarted.findViewById(R.id.setting_call_reminder).performClick();
        assertTrue(FeaturePreferences.isCallRemindSwitch(app));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        restarted.findViewById(R.id.call_reminder_image).performClick();
        assertFalse(FeaturePreferences.isCallRemindSwitch(app));
        Intent stop = startedServices().get(0);
        assertEquals(ATFProtectionService.class.getName(), stop.getComponent().getClassName());
        assertEquals(2, command(stop));
        assertFalse(((CheckBox) open(ATFSettingsActivity.class).findViewById(R.id.call_reminder_image)).isChecked());
    }

    @Test
    public void phonePermissionScreenProceedsOnlyWhenGranted() {
        final PhonePermissionActivity[] screen = new PhonePermissionActivity[1];
        List<Intent> denied = localBroadcasts("get_phone_permission_action", new Runnable() {
            @Override
            public void run() {
                screen[0] = open(PhonePermissionActivity.class);
                ShadowDialog.getLatestDialog().findViewById(R.id.permission_allow).performClick();
                screen[0].onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE},
                        new int[]{PackageManager.PERMISSION_DENIED});
            }
        });
        assertTrue(denied.isEmpty());
        assertTrue(screen[0].isFinishing());
        assertFalse(CommonMethod.hasPhoneStatePermission());

        List<Intent> granted = localBroadcasts("get_phone_permission_action", new Runnable() {
            @Override
            public void run() {
                shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
                screen[0] = open(PhonePermissionActivity.class);
            }
        });
        assertEquals(1, granted.size());
        assertTrue(screen[0].isFinishing());
    }

    @Test
    public void overlayPermissionScreenProceedsOnlyWhenGranted() {
        final AlertWindowPermissionActivity[] screen = new AlertWindowPermissionActivity[1];
        List<Intent> refused = localBroadcasts("get_alert_window_permission_action", new Runnable() {
            @Override
            public void run() {
                screen[0] = open(AlertWindowPermissionActivity.class);
                ShadowDialog.getLatestDialog().findViewById(R.id.permission_deny).performClick();
            }
        });
        assertTrue(refused.isEmpty());
        assertTrue(screen[0].isFinishing());

        List<Intent> granted = localBroadcasts("get_alert_window_permission_action", new Runnable() {
            @Override
            public void run() {
                screen[0] = open(AlertWindowPermissionActivity.class);
                Dialog hint = ShadowDialog.getLatestDialog();
                hint.findViewById(R.id.permission_allow).performClick();
                Intent settings = shadowOf(screen[0]).getNextStartedActivityForResult().intent;
                assertEquals(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
                ShadowSettings.setCanDrawOverlays(true);
                screen[0].onActivityResult(0, Activity.RESULT_OK, null);
            }
        });
        assertEquals(1, granted.size());
        assertTrue(screen[0].isFinishing());
    }

    @Test
    public void proScreenOpensTheStoreAndLeavesTheAppUnpaid() {
        UpdateToProActivity pro = open(UpdateToProActivity.class);
        assertShows(pro, "Upgrade");
        pro.findViewById(R.id.atf_update_btn).performClick();
        Intent store = nextStarted();
        assertTrue(store.getDataString().contains("utm_medium%3Dbutton"));
        assertFalse(store.getDataString().contains("VIP_1m"));
        assertFalse(AppPreferences.isInAppMember(app));
        assertFalse(CommonMethod.isProVersion(app));
    }

    @Test
    public void errorReportSendsOrDeletesTheCrashFile() throws Exception {
        File report = File.createTempFile("crash", ".txt");
        Intent intent = new Intent(app, ErrorReportActivity.class).putExtra("file_name", report.getPath());
        open(ErrorReportActivity.class, intent);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.error_report_dialog_desc),
                ((TextView) dialog.findViewById(R.id.virus_dialog_desc)).getText().toString());
        dialog.findViewById(R.id.virus_dialog_left).performClick();
        assertEquals(Intent.ACTION_SEND, nextStarted().getAction());
        assertTrue(report.exists());

        open(ErrorReportActivity.class, intent);
        ShadowDialog.getLatestDialog().findViewById(R.id.virus_dialog_right).performClick();
        assertFalse(report.exists());
    }

    @Test
    public void chargingBoostTappedWithoutOverlayPermissionTurnsOnWhenTheUserComesBackWithIt() {
        ActivityController<ATFSettingsActivity> settings = Robolectric.buildActivity(ATFSettingsActivity.class).setup();
        settings.get().findViewById(R.id.setting_charging_boost).performClick();
        assertFalse(FeaturePreferences.isChargingBoostSwitch(app));
        settings.pause();
        ShadowSettings.setCanDrawOverlays(true);
        settings.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(FeaturePreferences.isChargingBoostSwitch(app));
    }

    @Test
    public void lockScreenDisableTurnsChargingBoostOff() {
        FeaturePreferences.setChargingBoostSwitch(app, true);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 90).putExtra(BatteryManager.EXTRA_SCALE, 100));
        LockingScreenActivity lock = open(LockingScreenActivity.class);
        assertEquals("90", ((TextView) lock.findViewById(R.id.charging_status_percent)).getText().toString());
        lock.onMenuClick(null);
        lock.onDisable(null);
        startedServices();
        ShadowDialog.getLatestDialog().findViewById(R.id.disable_lock_screen).performClick();
        assertFalse(FeaturePreferences.isChargingBoostSwitch(app));
        assertEquals(12, command(startedServices().get(0)));
        assertTrue(lock.isFinishing());
    }

    @Test
    public void lockScreenFollowsTheBatteryOnlyWhileStarted() {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_SCALE, 100);
        app.sendStickyBroadcast(new Intent(battery).putExtra(BatteryManager.EXTRA_LEVEL, 90));
        ActivityController<LockingScreenActivity> lock = Robolectric.buildActivity(LockingScreenActivity.class).setup();
        TextView percent = lock.get().findViewById(R.id.charging_status_percent);
        lock.pause().stop();

        app.sendStickyBroadcast(new Intent(battery).putExtra(BatteryManager.EXTRA_LEVEL, 40));
        BatteryMonitor.getInstance(app).onBatteryChanged(new Intent(battery).putExtra(BatteryManager.EXTRA_LEVEL, 40));
        assertEquals("90", percent.getText().toString());
        lock.start();
        assertEquals("40", percent.getText().toString());
    }
}
