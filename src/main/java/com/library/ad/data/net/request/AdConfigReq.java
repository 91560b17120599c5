package com.library.ad.data.net.request;

import com.library.ad.AppContextProvider;
import com.library.ad.log.DeviceInfo;

/**
 * Asks the ad library's server for the app's place configs (answer: AdConfigInfo).
 */
public class AdConfigReq extends BaseRequest {
    public long appId;
    public String appChannel;
    public String appVersion;
    public int appVerCode;
    public String country;

    public AdConfigReq() {
        // The empty zip flag sends this body plain.
        super("adConfig/", "");
        // The app and device values are read once, here; a later change does not reach this
        // request.
        appId = AppContextProvider.appId;
        appChannel = AppContextProvider.appChannel;
        appVersion = DeviceInfo.getVersionName();
        appVerCode = DeviceInfo.getVersionCode();
        country = DeviceInfo.getCountryCode();
    }
}
