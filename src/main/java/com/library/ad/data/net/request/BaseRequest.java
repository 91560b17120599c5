package com.library.ad.data.net.request;

import com.jallaren.antivirus.common.AppBuildConfig;

/**
 * Base of the ad library's server requests: the fields of a subclass go out as the JSON body
 * to the server's path.
 */
public class BaseRequest {
    /**
     * The ad library's server; AppBuildConfig.serverUrl puts the server setting in its place.
     */
    public static final String SERVER_URL = "http://server.vendor.example/adsdk/";

    /**
     * Transient so Gson leaves path and zip out of the JSON body.
     */
    private final transient String path;
    private final transient boolean zip;

    /**
     * zip: "1" sends the body gzip-compressed.
     */
    public BaseRequest(String path, String zip) {
        this.path = path;
        // Any value but "1", null included, sends the body plain.
        this.zip = "1".equals(zip);
    }

    public String getUrl() {
        // Path is appended to the server root, e.g. "adConfig/".
        return AppBuildConfig.serverUrl(SERVER_URL + path);
    }

    public boolean isZip() {
        return zip;
    }
}
