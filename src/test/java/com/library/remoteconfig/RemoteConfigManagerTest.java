package com.library.remoteconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.library.ad.AdLibrary;
import com.library.ad.log.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import stubs.server.RemoteConfigHandler;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RemoteConfigManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final RemoteConfigHandler configServer = new RemoteConfigHandler();
    private ShadowConnectivityManager connectivity;
    private NetworkInfo network;
    private StubServer server;
    private boolean loaded;

    @Before
    public void setUp() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        connectivity = shadowOf(manager);
        // Keeps the default active network so it can be restored after being set to null.
        network = manager.getActiveNetworkInfo();
        server = new StubServer().register(RemoteConfigHandler.PATH, configServer).start();
        // A fresh process: no manager, and the ad library's preferences of this application.
        forget(RemoteConfigManager.class);
        forget(PrefsHelper.class);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The singleton a new process would not have yet. */
    private static void forget(Class<?> singleton) throws Exception {
        // The singleton must hold its instance in a field named "instance"; otherwise this throws
        // NoSuchFieldException.
        Field instance = singleton.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void switchesReadTheLoadedConfigAndFallBackToDefaultsOffline() throws Exception {
        // Offline before init, so nothing loads and the defaults passed in are returned.
        connectivity.setActiveNetworkInfo(null);
        AdLibrary.init(app, 110L, "1", false, false);
        RemoteConfigManager config = RemoteConfigManager.getInstance();
        assertTrue(config.getBoolean("swipe_switch", true));
        assertEquals(2000, config.getLong("call_show_delay", 2000));

        Map<String, String> values = new HashMap<>();
        values.put("swipe_switch", "false");
        values.put("call_show_delay", "500");
        configServer.config(values);
        connectivity.setActiveNetworkInfo(network);
        // The listener is added before refresh, so a quick load is not missed.
        config.addListener(new RemoteConfigListener.RemoteConfigListenerAdapter() {
            @Override
            public void onConfigLoaded() {
                loaded = true;
            }
        });
        config.refresh();
        // Waits up to 250 rounds of 20 ms. A load that never arrives shows up as a failure in the
        // asserts below.
        for (int i = 0; i < 250 && !loaded; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(config.getBoolean("swipe_switch", true));
        assertEquals(500, config.getLong("call_show_delay", 2000));
        // CALL_RETRY is not in the served config, so its default of 5 is returned.
        assertEquals(5, config.getInt("CALL_RETRY", 5));

        // The next start, offline: the config saved by the last load answers.
        forget(RemoteConfigManager.class);
        connectivity.setActiveNetworkInfo(null);
        assertFalse(RemoteConfigManager.getInstance().getBoolean("swipe_switch", true));
    }
}
