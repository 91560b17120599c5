package com.ixtetec.kr;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.ixtetec.kr.common.SdkPreferences;
import com.ixtetec.kr.util.KrUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.server.KrHandler;
import stubs.server.StubServer;

/**
 * The plain Application replaces the manifest's application class, so the app's own start-up code
 * does not run in these tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnalyticsAgentTest {
    /**
     * Every request on the handler path is answered with result "Success"; the handler records
     * requests by command for await.
     */
    private final KrHandler kr = new KrHandler().setResult("Success");
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new StubServer().register(KrHandler.PATH, kr).start();
        // The SDK keeps its preferences in a process-wide singleton: forget earlier runs.
        SdkPreferences prefs = SdkPreferences.getInstance(app);
        prefs.remove(SdkPreferences.NEW_USER_SAVED_KEY);
        prefs.remove(SdkPreferences.AUTHENTICATE_KEY);
        prefs.remove(SdkPreferences.LAST_AUTHENTICATE_TIME);
    }

    @After
    public void tearDown() {
        // Each test starts its own server, so this one must be stopped first.
        server.stop();
    }

    @Test
    public void onNewUserSendsTheNewUserSessionAndItsEvent() throws Exception {
        AnalyticsAgent.onNewUser(app);

        // The new-user flag is checked only after command 1 has reached the server.
        String session = await("1");
        assertTrue(session, session.contains("<SessionList><Session>"));
        assertTrue(KrUtil.isNewUserUpload(app));

        // The events go out in one batch five minutes after the last one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        String event = await("6");
        assertTrue(event, event.contains("<Name>ACTIVE</Name>"));
    }

    @Test
    public void refusedLicenceCheckShowsThePiracyDialogWhoseConfirmLeadsToUninstall() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AnalyticsAgent.onStartSession(activity);

        await("4");
        // The answer is handled on a network thread, which posts the dialog to the main thread.
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Read after the dialog has appeared, so the refusal has already been handled.
        assertFalse(KrUtil.isAuthenticateApprove(app));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());

        ArrayList<View> confirm = new ArrayList<>();
        // The click goes to the parent of the view showing the confirm text, not to that text view
        // itself.
        dialog.getWindow().getDecorView().findViewsWithText(confirm, "Get official version", View.FIND_VIEWS_WITH_TEXT);
        ((View) confirm.get(0).getParent()).performClick();
        AnalyticsAgent.onEndSession(activity);
        Intent started;
        // Earlier started activities are skipped; the loop ends at the first ACTION_DELETE intent,
        // or at null when none is left, which fails the assertion below.
        do {
            started = shadowOf(app).getNextStartedActivity();
        } while (started != null && !Intent.ACTION_DELETE.equals(started.getAction()));
        assertNotNull(started);
    }

    /** The first request document of a command the server received. */
    private String await(String command) throws InterruptedException {
        // Polls up to 200 times every 50 ms, about 10 s, then fails the test.
        for (int i = 0; i < 200; i++) {
            List<String> requests = kr.requests(command);
            if (!requests.isEmpty()) {
                return requests.get(0);
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no command " + command + " received");
    }
}
