package com.jallaren.antivirus.common;

import android.os.Build;

import com.jallaren.system.NetworkChecker;

/**
 * Build-time settings of the app.
 */
public class AppBuildConfig {

    /** Channel id of the original build, also the default sub-coop id. */
    public static final String APP_ID = "207329";
    /** Analytics SDK key; none is bundled. */
    public static final String ANALYTICS_KEY = "";
    /** As in the manifest. */
    public static final String VERSION_CODE = "1";
    public static final String VERSION_NAME = "1.0";
    public static final String PLATFORM_ID = "android";
    /** Start settings the start page records: the version whose start page has run. */
    public static final String startConfig = VERSION_NAME;

    /**
     * These values are read once when the class loads; TIMEZONE and IP_ADDRESS do not follow later
     * network or time-zone changes.
     */
    public static final String DEVICE_MODEL = Build.MODEL;
    public static final String OS_VERSION = Build.VERSION.RELEASE;
    public static final String OS_TAG = "Android " + Build.VERSION.RELEASE;
    public static final String DISPLAY_BUILD = Build.DISPLAY;
    public static final String TIMEZONE = NetworkChecker.getTimeZoneOffset();
    public static final String IP_ADDRESS = NetworkChecker.getLocalIpAddress();

    /** Server URLs; readers pass them through serverUrl. */
    public static final String APP_CONFIG_URL = "http://server.vendor.example/antivirus/request";
    public static final String CLOUD_SCAN_URL = "http://server.vendor.example/antivirus/cloudscan";
    public static final String BAIKE_URL = "http://server.vendor.example/antivirus/baike";
    /** The ad platform server that tells which network serves each ad placement. */
    public static final String AD_SERVER_URL = "http://server.vendor.example/antivirus/adtype";

    /** Build flavour: this is the Telromex ATF build. */
    public static final boolean IS_TELROMEX_BUILD = true;
    /**
     * Compile-time constants are copied into the code that reads them, so a change needs that code
     * rebuilt too.
     */
    public static final boolean IS_PICOO_BUILD = false;
    public static final boolean IS_ATF_BUILD = true;
    public static final boolean IS_POWER_BUILD = false;
    public static final boolean IS_BLANK_BUILD = false;
    public static final boolean ENABLE_OLD_AD_PARAMS = false;
    public static final boolean SHOW_ROUND_PROGRESS = false;
    public static final boolean USE_ALT_BACKGROUND = false;

    /**
     * The one setting that points every server URL of the app at another host: a system
     * property holding a base URL such as http://127.0.0.1:8080.
     */
    public static final String SERVER_URL_PROPERTY = "app.server.url";

    /** Returns url with its scheme and host replaced by the setting, or url when it is unset. */
    public static String serverUrl(String url) {
        // Read on every call, so setting the property takes effect on the next URL built.
        String base = System.getProperty(SERVER_URL_PROPERTY);
        if (base == null || base.isEmpty() || url == null) {
            return url;
        }
        // The path starts at the first slash after "://": a URL ending in /antivirus/cloudscan
        // becomes the setting followed by "/antivirus/cloudscan", query included. With no "://" or
        // no path, the setting plus "/" is returned.
        int scheme = url.indexOf("://");
        int path = scheme < 0 ? -1 : url.indexOf('/', scheme + 3);
        return base + (path < 0 ? "/" : url.substring(path));
    }
}
