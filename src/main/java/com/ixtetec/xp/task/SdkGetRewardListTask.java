/*
 * Fetches the reward campaign list through GetRewardListProtocol and writes a non-empty result
 * into the campaign database. One shared task instance is created lazily by getSpecificTask and
 * returned on every later call. Listeners collect in a static list. When the request ends,
 * onSuccess or onFailure reports the outcome first and then the finish event to each listener.
 * Success also records the fetch time in SdkPreferences.
 */
package com.ixtetec.xp.task;

import android.content.Context;
import android.os.Bundle;

import com.ixtetec.common.protocol.Protocol;
import com.ixtetec.common.task.SdkBaseTask;
import com.ixtetec.common.task.Task;
import com.ixtetec.xp.common.SdkPreferences;
import com.ixtetec.xp.common.db.CampaignDBAdapter;
import com.ixtetec.xp.common.util.LogUtil;
import com.ixtetec.xp.common.util.SdkContext;
import com.ixtetec.xp.model.CampaignList;
import com.ixtetec.xp.protocol.GetRewardListProtocol;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

public class SdkGetRewardListTask extends SdkBaseTask {

    /**
     * Passed into every protocol built by getProtocol; it keeps the value from the call that first
     * created the shared instance.
     */
    private boolean isUserActive;

    private SdkGetRewardListTask(Context context, ArrayList<Object> args, int type, boolean isUserActive) {
        super(context, args, type);
        this.isUserActive = isUserActive;
    }


    private static TimerTask getRewardTask;

    /**
     * Fixes the task type at 1 for the shared instance.
     */
    public static TimerTask getRewardListTask(Context context, boolean needRun, Task.SpecificTaskListener listener, boolean isUserActive) {
        return getSpecificTask(context, 1, needRun, listener, isUserActive);
    }

    /**
     * Synchronized on the class, so concurrent callers cannot create two instances. Only the first
     * call's context, type and isUserActive reach the instance; later calls only add their
     * listener and optionally run it. With needRun, run() executes on the caller's thread before
     * the task is returned.
     */
    public synchronized static TimerTask getSpecificTask(Context context, int type, boolean needRun, Task.SpecificTaskListener listener, boolean isUserActive) {
        if (listener != null) {
            // Duplicates by equals are skipped, so a listener hears each event once per run.
            if (-1 == listeners.indexOf(listener)) {
                listeners.add(listener);
            }
        }
        SdkContext.setContext(context);
        if (getRewardTask == null) {
            LogUtil.d("创建reward task对象");
            getRewardTask = new SdkGetRewardListTask(context, null, type, isUserActive);
        }
        if (needRun) {
            getRewardTask.run();
            LogUtil.d("run task");
        }
        return getRewardTask;
    }

    /**
     * Nothing here removes a listener, so each registered one stays subscribed for later runs.
     */
    private static List<Task.SpecificTaskListener> listeners = new ArrayList<Task.SpecificTaskListener>();

    @Override
    protected Protocol getProtocol(Bundle param) {
        return new GetRewardListProtocol(mContext, mObserver, param, isUserActive);
    }

    @Override
    protected void onFailure(Bundle errorBundle) {
        LogUtil.i("Get reward campaign failure");
        super.onFailure(errorBundle);
        notifyListeners4SuccessEventOrFailEvent(false, listeners);
        //通知关注本任务的选手本地任务执行完毕
        notifyListeners4FinishEvent(listeners);
    }

    @Override
    protected void onSuccess(Bundle b) {
        super.onSuccess(b);
        LogUtil.i("Get reward campaign success");
        CampaignList campaignList = (CampaignList) b.getSerializable("campaignListItems");

        // A null or empty list leaves stored campaigns untouched but still counts as success.
        if (campaignList == null || campaignList.size() == 0) {
            LogUtil.i("campaign list is null");
        } else {
            CampaignDBAdapter dbAdapter = new CampaignDBAdapter(mContext);
            // A database error is only logged; the fetch time and the success event below still
            // follow.
            try {
                dbAdapter.updateRewardList(campaignList);
            } catch (Exception e) {
                LogUtil.w(e);
            }
        }
        SdkPreferences.getInstance(mContext).setLong("LAST_GET_REWARD_LIST_TIME", System.currentTimeMillis());
        notifyListeners4SuccessEventOrFailEvent(true, listeners);
        notifyListeners4FinishEvent(listeners);
    }

}
