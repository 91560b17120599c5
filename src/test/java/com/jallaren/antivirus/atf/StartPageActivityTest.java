package com.jallaren.antivirus.atf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.telromex.antivirus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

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
}
