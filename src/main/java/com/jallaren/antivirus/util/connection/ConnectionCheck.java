package com.jallaren.antivirus.util.connection;

import com.jallaren.antivirus.common.AppBuildConfig;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Tells a network that really reaches the Internet from one that only looks connected (a captive
 * portal answers with its login page or a redirect): the check page answers 204 with no body.
 */
public class ConnectionCheck {

    /** The check page; AppBuildConfig.serverUrl can point it at another host. */
    static final String CHECK_URL = "http://connectivitycheck.gstatic.com/generate_204";

    public interface RealConnectionCallback<T> {
        /** background: the result was worked out off the main thread. */
        void onResult(T result, boolean background);
    }

    /** Blocks on the network: call it off the main thread. False for any answer but 204. */
    public static boolean isRealConnection() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(AppBuildConfig.serverUrl(CHECK_URL)).openConnection();
            // Redirects are not followed, so a portal's redirect stays the answer and reads as
            // false.
            connection.setInstanceFollowRedirects(false);
            connection.setUseCaches(false);
            // Each timeout is 5 s, so one check can block for about 10 s.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            // Any other code, including a portal login page's 200, means no real connection.
            return connection.getResponseCode() == HttpURLConnection.HTTP_NO_CONTENT;
        } catch (IOException e) {
            // Timeouts and unknown hosts also land here.
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
