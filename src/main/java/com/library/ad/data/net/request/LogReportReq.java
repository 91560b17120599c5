/*
 * Builds an ad-behaviour log request for the "adLog/" path, with the action name in act and a
 * device and app description in di. buildReportInfo gathers 18 values in a fixed order,
 * URL-encodes each one and joins them with ':'. Fields are identified only by position, so
 * inserting or reordering an entry shifts every later field.
 */
package com.library.ad.data.net.request;

import android.app.Application;

import com.library.ad.AppContextProvider;
import com.library.ad.log.DeviceInfo;
import com.library.ad.log.PrefsHelper;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 广告行为统计
 */
public class LogReportReq extends BaseRequest {

    public String act;
    public String di;

    public LogReportReq(String act) {
        super("adLog/","");
        this.act = act;
        di = buildReportInfo();
    }

    private String buildReportInfo() {
        Application application = AppContextProvider.getApplication();
        List<Object> deviceInfoList = new ArrayList<>();
        deviceInfoList.add(DeviceInfo.getAndroidId());
        deviceInfoList.add(AppContextProvider.appId);
        deviceInfoList.add(AppContextProvider.getApplication().getPackageName());
        deviceInfoList.add(DeviceInfo.getVersionName());
        deviceInfoList.add(DeviceInfo.getVersionCode());
        deviceInfoList.add(DeviceInfo.getSdkVersion());
        deviceInfoList.add(DeviceInfo.getSdkBuild());
        deviceInfoList.add(DeviceInfo.getOsVersion());
        deviceInfoList.add(DeviceInfo.getModel());
        deviceInfoList.add(DeviceInfo.getCountryCode());
        // The stored flag defaults to true when absent, so a device with no saved value reports 0.
        int isNewInstall = 0;  // 0-新安装的用户, 1-已安装的用户
        boolean isNewUser = PrefsHelper.getDefault().getBoolean("key_is_new_user", true);
        if (!isNewUser) {
            isNewInstall = 1;
        }
        deviceInfoList.add(isNewInstall);
        deviceInfoList.add(DeviceInfo.getAdvertisingId(application));
        deviceInfoList.add(DeviceInfo.getChannel(application));
        deviceInfoList.add(DeviceInfo.getSubChannel(application));
        deviceInfoList.add(DeviceInfo.getDefaultString());
        deviceInfoList.add(AppContextProvider.appKey);
        deviceInfoList.add("0"); //预留字段

        // 网络类型
        String networkType2 = DeviceInfo.getNetworkType2();
        deviceInfoList.add(networkType2);

        StringBuffer deviceInfo = new StringBuffer();
        for(int i = 0; i < deviceInfoList.size(); i++) {
            // String.valueOf turns a null value into "null". URL-encoding turns any ':' inside a
            // value into %3A, so the separator stays unambiguous.
            deviceInfo.append(URLEncoder.encode(String.valueOf(deviceInfoList.get(i))));
            // No separator follows the last value, so 18 values produce 17 colons.
            if(i < deviceInfoList.size() - 1) {
                deviceInfo.append(":");
            }
        }
        return deviceInfo.toString();
    }

}
