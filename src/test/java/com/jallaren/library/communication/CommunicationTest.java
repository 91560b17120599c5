package com.jallaren.library.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.jallaren.antivirus.atf.StartPageActivity;
import com.jallaren.antivirus.nqcommunication.UninstallReminderCommunication;
import com.jallaren.antivirus.util.FeaturePreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CommunicationTest {
    private static final String TYPE = "UninstallReminderCommunication";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns the last broadcast sent with this action, or null if none was sent; a later match
     * replaces an earlier one.
     */
    private Intent lastBroadcast(String action) {
        Intent found = null;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            found = action.equals(intent.getAction()) ? intent : found;
        }
        return found;
    }

    @Test
    public void firstRunAsksTheFamilyAppAndItsReminderTurnsOursOffWhileOursIsAnsweredToOthers() throws Exception {
        // A fresh process: the manager and its communications belong to this application.
        ReflectionHelpers.setStaticField(CommunicationManager.class, "sInstance", null);
        // The instance is cleared first, so this init builds a new manager for this application
        // rather than reusing one from an earlier test.
        CommunicationManager.init(app, false, UninstallReminderCommunication.class);
        PackageInfo guard = new PackageInfo();
        guard.packageName = "com.jallaren.mobileguard";
        guard.versionCode = 112;
        guard.applicationInfo = new ApplicationInfo();
        guard.applicationInfo.packageName = guard.packageName;
        guard.applicationInfo.enabled = true;
        // With this package installed, the first run has a family app to ask.
        shadowOf(app.getPackageManager()).installPackage(guard);

        // Another app asks: ours answers it alone with our reminder's state.
        Bundle ask = new Bundle();
        ask.putString("communication_type", TYPE);
        ask.putString("request_packageName", "com.example.asker");
        app.sendBroadcast(new Intent("com.jallaren.communication.REQUEST").putExtras(ask));
        // Idling the main looper lets the receiver answer before the broadcasts are read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent answer = lastBroadcast("com.jallaren.communication.RESPONSE");
        assertEquals("com.example.asker", answer.getPackage());
        assertTrue(answer.getBundleExtra("communication_data").getBoolean(TYPE));

        // The first run asks the installed family app.
        Robolectric.buildActivity(StartPageActivity.class).setup();
        Intent request = null;
        // Polls up to 100 times: 50 ms of real sleep plus 200 ms of looper time each round. A
        // request only counts if it names our package, because the asker's REQUEST sent above has
        // the same action and would otherwise match.
        for (int i = 0; i < 100 && request == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            request = lastBroadcast("com.jallaren.communication.REQUEST");
            request = request != null && app.getPackageName().equals(request.getStringExtra("request_packageName")) ? request : null;
        }
        Bundle data = new Bundle();
        data.putBoolean(TYPE, true);
        // The response carries the request's own extras, so its type and request package match
        // what was asked. The family app answers true, and that is what must switch our reminder
        // off.
        app.sendBroadcast(new Intent("com.jallaren.communication.RESPONSE").putExtras(request.getExtras())
                .putExtra("response_packageName", guard.packageName).putExtra("communication_data", data));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(FeaturePreferences.isUninstallRemindSwitch(app));
    }
}
