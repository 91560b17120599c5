/*
 * Request body for the config endpoint under "comProp/", filled at construction with app, device,
 * SDK and country fields read from AppContextProvider and DeviceInfo.
 */
package com.library.remoteconfig.data;

import com.library.ad.AppContextProvider;
import com.library.ad.data.net.request.BaseRequest;
import com.library.ad.log.DeviceInfo;
import com.library.ad.log.PrefsHelper;

public class RemoteConfigReq extends BaseRequest {
    public long appId;          // 应用 id
    public String appChannel;   // 应用渠道
    public String deviceId;
    public String appVersion;   // 应用版本号
    public int appVerCode;      // 应用版本编号
    public String sdkVersion;   // sdk version
    public int sdkVerCode;      // sdk build
    public String country; // 国家
    public int userType;    // 0:新用户 1:非新用户

    public RemoteConfigReq() {
        super("comProp/", "");
        appId = AppContextProvider.appId;
        appChannel = AppContextProvider.appChannel;
        deviceId = DeviceInfo.getAndroidId();
        appVersion = DeviceInfo.getVersionName();
        appVerCode = DeviceInfo.getVersionCode();

        sdkVersion = DeviceInfo.getSdkVersion();
        sdkVerCode = DeviceInfo.getSdkBuild();
        country = DeviceInfo.getCountryCode();
        // The flag defaults to true when unset, so userType is 1 only after
        // "remote_config_new_user" has been stored as false; otherwise it is 0.
        boolean notNewUser = !PrefsHelper.getDefault().getBoolean("remote_config_new_user", true);
        // 判断是否新用户
        userType = notNewUser ? 1 : 0;
    }
}
