package com.jallaren.antivirus.common;

/**
 * Build-time settings of the app.
 */
public class AppBuildConfig {

    /**
     * The one setting that points every server URL of the app at another host: a system
     * property holding a base URL such as http://127.0.0.1:8080.
     */
    public static final String SERVER_URL_PROPERTY = "app.server.url";

    /** Returns url with its scheme and host replaced by the setting, or url when it is unset. */
    public static String serverUrl(String url) {
        String base = System.getProperty(SERVER_URL_PROPERTY);
        if (base == null || base.isEmpty() || url == null) {
            return url;
        }
        int scheme = url.indexOf("://");
        int path = scheme < 0 ? -1 : url.indexOf('/', scheme + 3);
        return base + (path < 0 ? "/" : url.substring(path));
    }
}
