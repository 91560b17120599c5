package com.jallaren.antivirus;

import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import stubs.server.StubServer;

/**
 * The start command (README): starts the app as a device in an EU country would on a first run
 * (the application from the manifest, then its launcher activity), follows the app's own
 * transitions (licence guide, agree, splash, main screen), prints each screen's visible texts and
 * writes a PNG of it under target/. Runs only with -Dstart=true.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "en-rGB")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Without -Dstart=true the test counts as skipped, not failed.
        assumeTrue(Boolean.getBoolean("start"));
        // The server has no handlers; finally stops it even if a screen step throws.
        StubServer server = new StubServer().start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("Application: " + app.getClass().getName());

            // The launcher activity is looked up through the package manager the way a home screen
            // does; the first match is used.
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(app.getPackageName());
            List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(launch, 0);
            Class<? extends Activity> launcher = Class.forName(launchers.get(0).activityInfo.name)
                    .asSubclass(Activity.class);
            // visible() attaches the window, so views can be shown and drawn.
            Activity start = Robolectric.buildActivity(launcher, launch).setup().visible().get();
            show(start, "1-licence-guide");

            // The user agrees to the licence.
            start.findViewById(com.telromex.antivirus.R.id.button_text).performClick();
            // The splash is captured after 1.5 s of main looper time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            show(start, "2-splash");

            Intent next = waitForNextActivity(app);
            Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().visible().get();
            show(main, "3-main");
        } finally {
            server.stop();
        }
    }

    /** Runs the splash (its animation and start-up work) until it opens the next screen. */
    private static Intent waitForNextActivity(Application app) throws InterruptedException {
        // Up to 100 rounds of 50 ms real time plus 200 ms of looper time: about 5 s real and 20 s
        // looper time.
        for (int i = 0; i < 100; i++) {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        throw new AssertionError("the splash opened no screen");
    }

    private static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ")");
        printTexts(root);
        // Measure, layout and bitmap all use the same fixed 480 × 800 px size.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        // The first frame starts the screen's layout animations; the picture is taken once they
        // have run. Without a real surface the window never sets its drawing time, which those
        // animations read, so it is set to the clock here.
        Object attachInfo = ReflectionHelpers.getField(root, "mAttachInfo");
        // Three frames, each followed by 1 s of looper time.
        for (int i = 0; i < 3; i++) {
            ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
            root.draw(new Canvas(bitmap));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // The target directory must exist, otherwise FileOutputStream throws.
        File file = new File("target", "start-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   -> " + file.getPath());
    }

    private static void printTexts(View view) {
        // Subtrees that are not VISIBLE are skipped entirely; empty texts are not printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
