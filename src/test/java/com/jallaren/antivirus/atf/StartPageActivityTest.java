package com.jallaren.antivirus.atf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import android.Manifest;

import com.jallaren.antivirus.CrashApplication;
import com.jallaren.antivirus.util.FeaturePreferences;
import com.jallaren.antivirus.util.NQSPFManager;
import com.library.remoteconfig.RemoteConfigListener;
import com.library.remoteconfig.RemoteConfigManager;
import com.telromex.antivirus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Collections;

import stubs.server.RemoteConfigHandler;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartPageActivityTest {

    @Test
    @Config(qualifiers = "en-rGB")
    public void firstRunInTheEuShowsTheLicenceGuideAndAgreeingSkipsItNextTime() {
        StartPageActivity first = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        assertNotNull(first.findViewById(R.id.license_link));

        first.findViewById(R.id.button_text).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertNotNull(first.findViewById(R.id.shield));

        StartPageActivity second = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        assertNull(second.findViewById(R.id.button_text));
        assertNotNull(second.findViewById(R.id.shield));
    }

    @Test
    public void appStartSurvivesWhenTheSystemListsNoRunningProcesses() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.<ActivityManager.RunningAppProcessInfo>emptyList());
        ((CrashApplication) app).setWebViewDataDirectory(app);
    }

    @Test
    public void splashStartsTheServiceWithCommandOneAndOpensTheMainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(StartPageActivity.class).setup();

        Intent main = null;
        for (int i = 0; i < 100 && main == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            main = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(AtfMainActivity.class.getName(), main.getComponent().getClassName());
        Intent service = shadowOf(app).getNextStartedService();
        while (!AtfMainService.class.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(app).getNextStartedService();
        }
        assertEquals(1, service.getIntExtra("command", 0));
    }

    @Test
    public void remoteCallerFlagOpensWhatsNewOverTheMainScreenAndItsEnableTurnsOnTheCallScan() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubServer server = new StubServer().register(RemoteConfigHandler.PATH, new RemoteConfigHandler()
                .config(Collections.singletonMap("StartPage_Caller_Enable", "true"))).start();
        final boolean[] loaded = new boolean[1];
        RemoteConfigManager.getInstance().addListener(new RemoteConfigListener.RemoteConfigListenerAdapter() {
            @Override
            public void onConfigLoaded() {
                loaded[0] = true;
            }
        });
        RemoteConfigManager.getInstance().refresh();
        for (int i = 0; i < 250 && !loaded[0]; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.stop();

        Robolectric.buildActivity(StartPageActivity.class).setup();
        Intent whatsNew = null;
        for (int i = 0; i < 100 && whatsNew == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            whatsNew = shadowOf(app).getNextStartedActivity();
        }
        // The config outlives the test in this process.
        RemoteConfigManager.getInstance().updateConfig(Collections.<String, String>emptyMap());
        assertEquals(WhatsNewActivity.class.getName(), whatsNew.getComponent().getClassName());
        assertEquals(0, shadowOf(app).getNextStartedActivity().getIntExtra("caller", 1));

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        WhatsNewActivity activity = Robolectric.buildActivity(WhatsNewActivity.class, whatsNew).setup().get();
        assertTrue(NQSPFManager.getInstance(app).jallaRen.get(NQSPFManager.EnumJallaRen.is_show_whats_new, false));
        activity.findViewById(R.id.enable).performClick();
        assertTrue(FeaturePreferences.isAntiEavesdroppingEnabled(app));
    }
}
