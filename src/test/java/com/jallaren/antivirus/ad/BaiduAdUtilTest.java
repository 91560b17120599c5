package com.jallaren.antivirus.ad;

import static com.library.ad.AdManagerTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;

import com.calsalin.weather.base.SharedPrefsUtils;
import com.jallaren.antivirus.ad.baidu.BaiduAdUtil;
import com.jallaren.antivirus.util.FeaturePreferences;
import com.library.caller.CallerManager;
import com.library.remoteconfig.RemoteConfigManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import stubs.server.RemoteConfigHandler;
import stubs.server.StubServer;

/** The DU SDK set-up: caller, weather with its notification, and their remote switches. */
@RunWith(RobolectricTestRunner.class)
public class BaiduAdUtilTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void initSetsUpCallerAndWeatherAndTheRemoteSwitchTurnsWeatherOff() throws Exception {
        RemoteConfigHandler configServer = new RemoteConfigHandler();
        // This server answers only remote config requests.
        server = new StubServer().register(RemoteConfigHandler.PATH, configServer).start();

        BaiduAdUtil.initBaiduAd(app);

        assertEquals(BaiduAdUtil.AD_PLACE_WEATHER_ID, SharedPrefsUtils.getAdPid(app));
        assertNotNull(CallerManager.createViewFactory());
        // Weather is on after init, before any remote config is applied.
        assertTrue(FeaturePreferences.isDuWeatherSwitch(app));

        configServer.config(Collections.singletonMap("weather_switch", "false"));
        // The refresh applies its answer later, so the new switch value is polled for.
        RemoteConfigManager.getInstance().refresh();
        waitFor(() -> !FeaturePreferences.isDuWeatherSwitch(app));
    }

    @Test
    public void callReminderTurnedOffStaysOffWhenTheServerCallerSwitchIsOn() throws Exception {
        RemoteConfigHandler configServer = new RemoteConfigHandler();
        server = new StubServer().register(RemoteConfigHandler.PATH, configServer).start();
        // The device reports telephony before init, after which anti-eavesdropping is expected to
        // be on.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        BaiduAdUtil.initBaiduAd(app);
        assertTrue(FeaturePreferences.isAntiEavesdroppingEnabled(app));

        // The user turns the reminder off, as the settings screen's switch does.
        FeaturePreferences.setCallRemindSwitch(app, false);
        configServer.config(Collections.singletonMap("SDK_CALLER_SWITCH", "ON"));
        RemoteConfigManager.getInstance().refresh();
        // Even with the server's caller switch ON, anti-eavesdropping ends up off and the reminder
        // switch the user turned off stays off.
        waitFor(() -> !FeaturePreferences.isAntiEavesdroppingEnabled(app));
        assertFalse(FeaturePreferences.isCallRemindSwitch(app));
    }
}
