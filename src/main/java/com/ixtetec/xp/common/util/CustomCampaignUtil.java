/*
 * Supplies custom-list campaigns to a callback. Outside the refresh window it runs a network fetch
 * task and then reads the campaigns of type 3 from the database; inside the window it reads them
 * from the database directly. The window length, in hours, and the time of the last request both
 * come from SdkPreferences. getCampaignUrl chooses the endpoint: the local test file when that is
 * enabled, otherwise Utils.
 */
package com.ixtetec.xp.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.ixtetec.CommonDefine;
import com.ixtetec.common.task.Task;
import com.ixtetec.common.test.LocalTest;
import com.ixtetec.xp.CustomCampaignTaskCallback;
import com.ixtetec.xp.common.SdkPreferences;
import com.ixtetec.xp.common.db.CampaignDBAdapter;
import com.ixtetec.xp.common.define.Value;
import com.ixtetec.xp.model.CampaignList;
import com.ixtetec.xp.task.SdkGetCustomListTask;

import java.util.List;

public class CustomCampaignUtil {

    /**
     *  若可以读取本地 test 文件，则从本地 test 文件中读取，否则从生产接口获取
     */
    public static String getCampaignUrl(Context context) {
        // The override applies only when the test flag is on and the parsed URL is non-empty; an
        // empty string falls back to the production URL.
        if (CommonDefine.ENABLE_EXTRA_TEST_FILE && !TextUtils.isEmpty(LocalTest.getInstance().getParser().customCampaignUrl)) {
            return LocalTest.getInstance().getParser().customCampaignUrl;
        } else {
            return Utils.getCustomListUrl();
        }
    }

    public static void runGetCustomCampaignTask(final Context context, List<String> campaigns, final CustomCampaignTaskCallback callback) {
        // Defaults are one day in ms (86,400,000) and a last request time of 0, so with nothing
        // stored the window has always passed and a fetch runs.
        long intervalTime = 3600L * 1000 * 24;
        long lastRequestTime = 0;

        try {
            // Stored hours are multiplied by 3,600,000; for example, a stored 12 gives 43,200,000
            // ms.
            intervalTime = 3600L * 1000 * SdkPreferences.getInstance(context).getLong("0050", Value.CLIENT_SUCCESS_INTERVALS_TIEM);

            lastRequestTime = SdkPreferences.getInstance(context).getLong("00005", 0);
        } catch (Exception e) {
            LogUtil.w(e);
            // Any failure while reading preferences resets the window to one day, even if the
            // interval itself had already been read.
            intervalTime = 3600L * 1000 * 24;
        }

        // With a 24 h window and a last request 25 h ago, the difference exceeds 86,400,000 ms and
        // a fetch runs; a difference exactly equal to the window does not fetch.
        if (System.currentTimeMillis() - lastRequestTime > intervalTime) {
            LogUtil.i("invoke get custom list task");

            SdkGetCustomListTask.getCustomListTask(context, true, campaigns, new Task.SpecificTaskListener() {
                @Override
                public void onInitializeTaskSuccess() {
                    if (callback != null) {
                        // 3 为自定义列表类型
                        CampaignList campaignList = new CampaignDBAdapter(context).queryCampaignByType(3);
                        LogUtil.i("get custom list task success, invoke callback");
                        callback.onSuccess(campaignList);
                    }
                }

                @Override
                public void onInitializeTaskFail() {
                    if (callback != null) {
                        LogUtil.i("get custom list task failed, invoke callback");
                        callback.onFailure();
                    }
                }

                @Override
                public void onInitializeTaskStart() {
                }

                @Override
                public void onTaskFinish() {
                }
            });
        } else {
            // Inside the window no network call is made, and with a null callback nothing happens
            // at all.
            if (callback != null) {
                LogUtil.i("query custom list from DB");
                callback.onSuccess(new CampaignDBAdapter(context).queryCampaignByType(3));
            }
        }
    }
}
