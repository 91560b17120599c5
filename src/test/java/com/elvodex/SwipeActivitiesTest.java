package com.elvodex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SwipeActivitiesTest {

    @Test
    public void emptyActivityStaysUntilClosedAndAStaleStartFinishesAtOnce() {
        Application app = RuntimeEnvironment.getApplication();
        EmptyActivity.launch(app);
        // launch() only starts the activity; the test builds it itself from the started intent.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(EmptyActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<EmptyActivity> live = Robolectric.buildActivity(EmptyActivity.class, started).setup();
        assertFalse(live.get().isFinishing());
        // close() takes effect once the main looper runs.
        EmptyActivity.close(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(live.get().isFinishing());

        // Built again from the same intent after close, the activity finishes straight away.
        EmptyActivity stale = Robolectric.buildActivity(EmptyActivity.class, started).setup().get();
        assertTrue(stale.isFinishing());
    }

    @Test
    public void brightnessActivityAppliesTheStepThenCloses() {
        // With index 3 the window brightness becomes 1f, the maximum.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrightnessChangeActivity.class)
                .putExtra("brightness_index", 3);
        BrightnessChangeActivity activity = Robolectric.buildActivity(BrightnessChangeActivity.class, intent).setup().get();
        assertEquals(1f, activity.getWindow().getAttributes().screenBrightness, 0f);
        assertFalse(activity.isFinishing());
        // The activity is not finishing at once but is finishing after 300 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(activity.isFinishing());
    }
}
