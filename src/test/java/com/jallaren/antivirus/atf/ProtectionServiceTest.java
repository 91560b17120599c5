package com.jallaren.antivirus.atf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.scan.ScanTestData;
import com.jallaren.antivirus.scan.resultdb.ResultDatabase;
import com.jallaren.antivirus.scan.ui.AntiEavesdroppingVirusTip;
import com.jallaren.antivirus.schedule.ChargingWindowService;
import com.jallaren.antivirus.ui.ChargingBoostView;
import com.jallaren.antivirus.util.AppPreferences;
import com.jallaren.antivirus.util.FeaturePreferences;
import com.jallaren.antivirus.util.NQSPFManager;
import com.telromex.antivirus.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.Collections;

/**
 * Background protection: boot, daily alarm, package removal, Wi-Fi, charging, the permanent
 * notification and calls.
 */
@RunWith(RobolectricTestRunner.class)
public class ProtectionServiceTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Drains started services up to the first one of the given class. Those skipped are lost to
     * later calls. Returns null when none matches.
     */
    private Intent nextService(Class<?> cls) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (cls.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    /**
     * Same as nextService, for started activities.
     */
    private Intent nextActivity(Class<?> cls) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (cls.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void bootCompletedStartsTheService() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Broadcasts are delivered on the main looper, so the looper is idled before the started
        // services are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, nextService(AtfMainService.class).getIntExtra("command", 0));
    }

    @Test
    public void dailyAlarmPostsTheScanNoticeWhoseTapOpensTheMainScreenForAScan() throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A scan a day ago: no scan is due yet.
        FeaturePreferences.setLongConfig(app, NQSPFManager.EnumIMConfig.scanstartTime, System.currentTimeMillis() - 24 * 3600 * 1000L);
        app.sendBroadcast(new Intent(app, MyAlarmReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        // With the last scan a day ago, no scan notice (id 4) is posted.
        assertNull(shadowOf(manager).getNotification(4));

        FeaturePreferences.setLongConfig(app, NQSPFManager.EnumIMConfig.scanstartTime, 0L);
        // No scan ever run and a first start ten days ago make a scan due.
        FeaturePreferences.setFirstInitTime(app, System.currentTimeMillis() - 10 * 24 * 3600 * 1000L);
        app.sendBroadcast(new Intent(app, MyAlarmReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();

        Notification notice = shadowOf(manager).getNotification(4);
        // Drops the services started by the alarm, so the next AtfMainService intent is the one
        // the notice's tap started.
        shadowOf(app).clearStartedServices();
        notice.contentIntent.send();
        Intent tap = nextService(AtfMainService.class);
        assertEquals(8, tap.getIntExtra("command", 0));

        Robolectric.buildService(AtfMainService.class, tap).create().startCommand(0, 1);
        Intent main = nextActivity(AtfMainActivity.class);
        // Command 8 opens the main screen with call_type 3, the scan request.
        assertEquals(3, main.getIntExtra("call_type", 0));
    }

    @Test
    public void removedPackageOpensTheUninstallPopupWithTheSpaceItFreed() {
        AppPreferences.setJallaRenBoolean(app, NQSPFManager.EnumJallaRen.isFirstRun, false);
        // The stored size is what the popup shows as freed: "12.5MB".
        CommonMethod.saveAppPackageSize("com.example.gone", "12.5MB");
        // Robolectric matches no manifest filter that names a data scheme, so the broadcast is
        // handed to the receiver the manifest names.
        new GeneralReceiver().onReceive(app,
                new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.gone")));

        Intent command = nextService(AtfMainService.class);
        assertEquals(9, command.getIntExtra("command", 0));
        Robolectric.buildService(AtfMainService.class, command).create().startCommand(0, 1);
        // The popup opens after a delay; six seconds of main-looper time cover it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        Intent popup = nextActivity(UninstallActivity.class);
        assertEquals("com.example.gone", popup.getStringExtra("packageName"));
        UninstallActivity activity = Robolectric.buildActivity(UninstallActivity.class, popup).setup().get();
        assertTrue(((android.widget.TextView) activity.findViewById(R.id.space_release)).getText()
                .toString().contains("12.5MB"));
    }

    @Test
    public void wifiConnectionOpensTheWifiPopupOnlyWhileTheReminderIsOn() throws Exception {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
        android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        android.net.wifi.WifiInfo connection = org.robolectric.shadows.ShadowWifiInfo.newInstance();
        // Android reports the SSID in quotes. The popup must get it without them: "\"CafeWifi\""
        // becomes "CafeWifi".
        shadowOf(connection).setSSID("\"CafeWifi\"");
        shadowOf(wifi).setConnectionInfo(connection);

        FeaturePreferences.setWifiRemindSwitch(app, false);
        sendWifiConnected();
        assertNull(nextActivity(WifiPopupActivity.class));

        FeaturePreferences.setWifiRemindSwitch(app, true);
        sendWifiConnected();
        // The receiver looks at the network on a thread of its own.
        Intent popup = null;
        // Polls for up to 200 × 20 ms = 4 s; if no popup comes, the next line throws.
        for (int i = 0; i < 200 && popup == null; i++) {
            Thread.sleep(20);
            popup = nextActivity(WifiPopupActivity.class);
        }
        assertEquals("CafeWifi", popup.getStringExtra("wifi_name"));
    }

    private void sendWifiConnected() {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        Intent intent = new Intent("android.net.wifi.STATE_CHANGE");
        intent.putExtra("networkInfo", info);
        intent.putExtra("bssid", "00:11:22:33:44:55");
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void screenOnWhileChargingShowsTheChargingWindowWhenBoostIsOn() {
        FeaturePreferences.setChargingBoostSwitch(app, true);
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, 40);
        battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
        // Sticky, so the service reads the current state when it registers: charging, at 40 of 100
        // = 40%.
        app.sendStickyBroadcast(battery);
        // Only created, not started: creation is enough for the service to listen for screen-on.
        Robolectric.buildService(AtfMainService.class, AtfMainService.createIntent(app, 1)).create();

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();

        Intent window = nextService(ChargingWindowService.class);
        Robolectric.buildService(ChargingWindowService.class, window).create().startCommand(0, 1);
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        boolean shown = false;
        // The window is added through the WindowManager, so the added views are searched for it.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            shown |= view instanceof ChargingBoostView;
        }
        assertTrue(shown);
    }

    @Test
    public void chargingWithTheScreenUnlockedOpensTheChargingGuideWhoseEnableTurnsBoostOn() throws Exception {
        // An empty process list for the check the receiver runs on its own thread.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.emptyList());
        Robolectric.buildService(AtfMainService.class, AtfMainService.createIntent(app, 1)).create();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        app.sendBroadcast(new Intent("android.hardware.usb.action.USB_STATE")
                .putExtra("connected", true).putExtra("configured", true));
        shadowOf(Looper.getMainLooper()).idle();
        // The receiver looks at the running processes on a thread of its own.
        Intent popup = null;
        for (int i = 0; i < 200 && popup == null; i++) {
            Thread.sleep(20);
            popup = nextActivity(ChargingGuidePopupActivity.class);
        }

        ChargingGuidePopupActivity guide = Robolectric.buildActivity(ChargingGuidePopupActivity.class, popup).setup().get();
        // Overlay permission is granted before the tap, so enabling boost goes through and the
        // guide closes.
        ShadowSettings.setCanDrawOverlays(true);
        guide.findViewById(R.id.bt_readmore).performClick();
        assertTrue(FeaturePreferences.isChargingBoostSwitch(app));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void serviceStartPostsThePermanentNotificationWhoseScanButtonOpensTheScan() throws Exception {
        // A scan has just run, so the notification shows its normal scan icon.
        FeaturePreferences.setLongConfig(app, NQSPFManager.EnumIMConfig.scanstartTime, System.currentTimeMillis());
        Robolectric.buildService(AtfMainService.class, AtfMainService.createIntent(app, 1)).create().startCommand(0, 1);
        // Starting with command 1 makes the service start itself again with command 15, which
        // posts the notification.
        Intent command = nextService(AtfMainService.class);
        assertEquals(15, command.getIntExtra("command", 0));
        Robolectric.buildService(AtfMainService.class, command).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(2006);
        // The permanent notification (id 2006) must be ongoing.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        View content = notification.contentView.apply(app, new FrameLayout(app));
        ImageView scanIcon = content.findViewById(R.id.iv_scan);
        assertEquals(R.drawable.permanent_notification_scan, shadowOf(scanIcon.getDrawable()).getCreatedFromResId());
        content.findViewById(R.id.ll_scan).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(nextActivity(AtfScanActivity.class) != null);
    }

    @Test
    public void callWithTwoInfectedAppsEndsOnTheAntiEavesdroppingTipWhoseIgnoreDropsTheirResults() throws Exception {
        // Without the telephony feature the call broadcasts would not lead to a scan.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        FeaturePreferences.setCallRemindAntiEavesDroppingSwitch(app, 4);
        ScanTestData.install(app, "com.example.spy", "Spy", ScanTestData.infected(folder.getRoot(), "spy.apk"));
        ScanTestData.install(app, "com.example.ear", "Ear", ScanTestData.infected(folder.getRoot(), "ear.apk"));

        // The call starts a scan; its end asks for the result, which comes once the scan is done.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = nextService(ATFProtectionService.class);
        assertEquals(4, start.getIntExtra("command", 0));
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        shadowOf(Looper.getMainLooper()).idle();
        Intent end = nextService(ATFProtectionService.class);
        assertEquals(8, end.getIntExtra("command", 0));
        // Both commands go to one service instance, in order: the scan start (startId 1), then the
        // call-end request (startId 2).
        Robolectric.buildService(ATFProtectionService.class, start).create().startCommand(0, 1)
                .withIntent(end).startCommand(0, 2);
        final Intent[] tip = new Intent[1];
        assertTrue(ScanTestData.await(() -> (tip[0] = nextActivity(AntiEavesdroppingVirusTip.class)) != null));

        AntiEavesdroppingVirusTip activity = Robolectric.buildActivity(AntiEavesdroppingVirusTip.class, tip[0]).setup().get();
        // Two infected apps: two rows in the tip and two stored results.
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.scan_tip_list)).getAdapter().getItemCount());
        assertEquals(2, ResultDatabase.getResultItems(app).size());
        activity.findViewById(R.id.scan_tip_ignore).performClick();
        assertTrue(ResultDatabase.getResultItems(app).isEmpty());
        assertTrue(activity.isFinishing());
    }
}
