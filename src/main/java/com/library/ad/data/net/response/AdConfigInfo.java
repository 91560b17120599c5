/*
 * Holds the ad configuration response: a list of per-placement configs, an update value, and the
 * log switch with its size and time settings.
 */
package com.library.ad.data.net.response;

import com.library.ad.data.bean.PlaceConfig;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Desc: 广告配置信息响应
 */
public class AdConfigInfo extends BaseResponse {

    /**
     * 配置列表
     */
    public ArrayList<PlaceConfig> placeList;

    public long update;
    public Boolean log;
    public long logSize;
    public long logTime;


    @Override
    public String toString() {
        // Only update and the placement list are added to the base text; log, logSize and logTime
        // are left out. The placements are printed on a new line.
        StringBuilder builder = new StringBuilder();
        builder.append(super.toString());
        builder.append(" update=");
        builder.append(update);
        if (placeList != null) {
            builder.append("\n" + Arrays.toString(placeList.toArray()));
        }
        return builder.toString();
    }

}
