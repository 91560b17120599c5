package com.jallaren.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NetworkCheckerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Passing null leaves no active network.
     */
    private void setActiveNetwork(NetworkInfo info) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    private static NetworkInfo network(int type) {
        // A connected network of the given type, with subtype 0 and marked available.
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
    }

    @Test
    public void networkStateFollowsTheActiveNetwork() {
        setActiveNetwork(null);
        assertFalse(NetworkChecker.isNetworkAvailable(context));
        assertFalse(NetworkChecker.isWifiConnected(context));
        // With no active network, the type reads "Unknown".
        assertEquals("Unknown", NetworkChecker.getNetworkType(context));

        setActiveNetwork(network(ConnectivityManager.TYPE_WIFI));
        assertTrue(NetworkChecker.isNetworkAvailable(context));
        assertTrue(NetworkChecker.isWifiConnected(context));

        setActiveNetwork(network(ConnectivityManager.TYPE_MOBILE));
        assertTrue(NetworkChecker.isNetworkAvailable(context));
        assertFalse(NetworkChecker.isWifiConnected(context));
        // A mobile network reads "mobile", in lower case, unlike "Unknown".
        assertEquals("mobile", NetworkChecker.getNetworkType(context));
    }
}
