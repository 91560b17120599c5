package com.jallaren.antivirus.module.detect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallaren.antivirus.bean.WifiInfoBean;
import com.jallaren.antivirus.util.connection.ConnectionCheck;
import com.telromex.antivirus.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.ConnectivityHandler;
import stubs.server.StubServer;

/** The Wi-Fi check from its home screen to the result screen, against the connectivity-check stub. */
@RunWith(RobolectricTestRunner.class)
public class WifiDetectTest {

    private Application app;
    private final ConnectivityHandler connectivity = new ConnectivityHandler();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Each test gets a new stub and handler, so the status set by one test never reaches the
        // next.
        server = new StubServer().register(ConnectivityHandler.PATH, connectivity).start();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every test starts on an active, connected Wi-Fi network. Only the joined network and the
        // stub's status vary between tests.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void openWifiBehindCaptivePortalFailsEncryptionAndConnection() throws Exception {
        joinWifi("CafeFree", WifiConfiguration.KeyMgmt.NONE);
        // 302 is a redirect, the answer a captive portal gives in place of the expected 204. It
        // makes the connection check fail.
        connectivity.setStatus(302);

        Activity result = runCheck();

        // The result screen receives the ids of the failed checks in this order: encryption first,
        // then connection.
        assertEquals(Arrays.asList(R.string.wifi_encrypted, R.string.network_connection),
                result.getIntent().getIntegerArrayListExtra("key_data"));
        assertEquals(Arrays.asList("Wi-Fi is unencrypted", "Network unavailable"), titles(result));
        // The checked network is stored once, under its bare SSID without the quotes the saved
        // configuration carries.
        assertEquals(1, DataSupport.where("SSID = ?", "CafeFree").find(WifiInfoBean.class).size());
        // A house ad sits below the result.
        assertEquals(1, ((ViewGroup) result.findViewById(R.id.ad_container)).getChildCount());
    }

    @Test
    public void securedConnectedWifiPassesEveryCheck() throws Exception {
        joinWifi("HomeNet", WifiConfiguration.KeyMgmt.WPA_PSK);
        // 204 No Content is the answer of a working connection check.
        connectivity.setStatus(204);

        Activity result = runCheck();

        // The list is present even when nothing failed; an empty list means every check passed.
        assertTrue(result.getIntent().getIntegerArrayListExtra("key_data").isEmpty());
        assertEquals(Arrays.asList("Your Wi-Fi is safe"), titles(result));
        assertTrue(WifiInfoUtils.existsWifiInfo("HomeNet"));
        // The home screen now names the network and the check of today.
        Activity home = Robolectric.buildActivity(WiFiDetectHomeActivity.class).setup().get();
        assertEquals("HomeNet", ((TextView) home.findViewById(R.id.network_description)).getText().toString());
        assertEquals("Checked today", ((TextView) home.findViewById(R.id.wifi_detect_record)).getText().toString());
    }

    @Test
    public void encryptionNeedsTheSavedNetworkOfTheConnectionWithAKey() {
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        joinWifi("Office", WifiConfiguration.KeyMgmt.NONE);
        // Open key management with no WEP key reads as unencrypted.
        assertFalse(WifiSecurityChecker.isWifiEncrypted());
        // A WEP key alone counts as encryption.
        WifiConfiguration saved = wm.getConfiguredNetworks().get(0);
        // WEP keys are stored quoted, like the SSID of a saved configuration.
        saved.wepKeys[0] = "\"secret\"";
        wm.updateNetwork(saved);
        assertTrue(WifiSecurityChecker.isWifiEncrypted());
        // A saved network of the same name under another id is not the one connected.
        shadowOf(wm.getConnectionInfo()).setNetworkId(saved.networkId + 1);
        assertFalse(WifiSecurityChecker.isWifiEncrypted());
    }

    @Test
    public void noAnswerFromTheCheckPageIsNoRealConnection() {
        // The address is taken before stopping, so the check is pointed at a port where nothing
        // answers. A refused connection must read as false rather than throw.
        String url = server.baseUrl();
        server.stop();
        System.setProperty(StubServer.SERVER_URL_PROPERTY, url);
        assertFalse(ConnectionCheck.isRealConnection());
    }

    /** Connects to a saved network with the given key management. */
    private void joinWifi(String ssid, int keyManagement) {
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration config = new WifiConfiguration();
        // Saved configurations hold the SSID in double quotes while the connection info holds it
        // bare, as on a device.
        config.SSID = "\"" + ssid + "\"";
        config.allowedKeyManagement.set(keyManagement);
        int networkId = wm.addNetwork(config);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        // The id returned by addNetwork is what links the connection to the saved configuration.
        shadowOf(info).setNetworkId(networkId);
        shadowOf(wm).setConnectionInfo(info);
    }

    /**
     * Opens the home screen as the service does (from=1, which goes straight to the check), runs
     * the check until it opens its result screen, and returns that screen.
     */
    private Activity runCheck() throws Exception {
        Activity home = Robolectric.buildActivity(WiFiDetectHomeActivity.class,
                new Intent(app, WiFiDetectHomeActivity.class).putExtra("from", 1)).setup().get();
        Intent detect = shadowOf(home).getNextStartedActivity();
        assertEquals(DetectActivity.class.getName(), detect.getComponent().getClassName());
        Activity detectActivity = Robolectric.buildActivity(DetectActivity.class, detect).setup()
                .windowFocusChanged(true).get();

        // The connection check runs on a worker thread; the scan steps follow the main clock.
        for (int i = 0; i < 200 && connectivity.requests() == 0; i++) {
            // Waits up to 2 s (200 × 10 ms) of real time for the worker thread to reach the stub.
            Thread.sleep(10);
        }
        // Up to 60 rounds, each moving the main clock 500 ms. That gives the scan steps 30 s of
        // looper time in about 0.6 s of real sleep.
        Intent next = null;
        for (int i = 0; i < 60 && next == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            next = shadowOf(detectActivity).getNextStartedActivity();
        }
        assertEquals(DetectResultActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(DetectResultActivity.class, next).setup().get();
    }

    private static List<String> titles(Activity result) {
        // Each child of the result container is one result entry with its own title view.
        LinearLayout container = result.findViewById(R.id.detect_result);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            titles.add(((TextView) container.getChildAt(i).findViewById(R.id.result_title)).getText().toString());
        }
        return titles;
    }
}
