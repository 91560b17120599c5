/*
 * Records custom-list ad events in two ways. For XP, rows are inserted into the local event and
 * click tables on the SDK executor, and then an upload task is started. For GA, AnalyticsInfo
 * objects are sent directly. Shows are batched: each list gives one insert per event and a single
 * GA event whose value is the count of those events. Clicks write one event row and one click row,
 * then send one GA click labelled with the app name. On every path, events with an empty campaign
 * id are skipped.
 */
package com.ixtetec.xp.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.ixtetec.xp.adaptor.GaFactory;
import com.ixtetec.xp.common.SdkExecutorService;
import com.ixtetec.xp.common.db.ClickDBAdapter;
import com.ixtetec.xp.common.db.EventDBAdapter;
import com.ixtetec.xp.common.model.AnalyticsInfo;
import com.ixtetec.xp.model.ClickInfo;
import com.ixtetec.xp.model.Event;
import com.ixtetec.xp.task.SdkUploadEventTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录点击和展示事件
 */
public class EventRecorderImpl {

    /**
     * Both adapters are built once, from the first Context passed to getInstance, and are shared
     * by all later calls, including the background runnables.
     */
    private ClickDBAdapter mClickDBAdapter;
    private EventDBAdapter mEventDBAdapter;

    private static EventRecorderImpl instance = null;

    private EventRecorderImpl(Context context) {
        mClickDBAdapter = new ClickDBAdapter(context);
        mEventDBAdapter = new EventDBAdapter(context);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; the Context of any
     * later call is ignored.
     */
    public synchronized static EventRecorderImpl getInstance(Context context) {
        if (instance == null) {
            instance = new EventRecorderImpl(context);
        }
        return instance;
    }

    /**
     * 记录并上报一条事件到 XP
     */
    public void dispatchShowEventToXP(Context context, Event event) {
        List<Event> list = new ArrayList<Event>();
        list.add(event);
        dispatchShowEventToXP(context, list);
    }

    /**
     * batch mode
     * 记录并上报一组事件到 XP
     */
    public void dispatchShowEventToXP(final Context context, final List<Event> events) {
        try {
            // An empty list returns before any work is queued, so no upload task starts.
            if (events == null || events.size() == 0) {
                LogUtil.i("events is null or empty");
                return;
            }

            // 后台向后台线程提交任务
            SdkExecutorService.submit(new Runnable() {

                @Override
                public void run() {
                    // Runs on the executor thread and reads the list when the task runs, not when
                    // dispatch was called.
                    for (Event event : events) {
                        if ((TextUtils.isEmpty(event.campaignId))) {
                            continue;
                        }
                        // 自定义列表类型 (3) 的展示事件
                        mEventDBAdapter.insertEvent(event.campaignId, 3,
                                0, 0, event.appName,
                                Utils.getAppId(context), "", "", event.placeId);

                        LogUtil.i("record show event: " + event.appName);
                    }

                    // One upload per batch, started after all rows are inserted, so five events
                    // lead to one upload rather than five.
                    uploadEventToXP(context);
                }
            });
        } catch (Throwable e) {
            LogUtil.w(e);
        }
    }

    /**
     * 记录并上报一条展示到 GA
     */
    public void dispatchShowEventToGA(Context context, Event event) {
        List<Event> list = new ArrayList<Event>();
        list.add(event);
        dispatchShowEventToGA(context, list);
    }

    /**
     * 记录并上报展示到 GA，合并为一条带计数的事件上报
     */
    public void dispatchShowEventToGA(final Context context, List<Event> list) {
        try {
            // Unlike the XP path, an empty list passes this check and is stopped below by its zero
            // count.
            if (list == null) {
                LogUtil.i("event list is null, return");
                return;
            }

            long adsCount = 0;
            // Three events, one of them with an empty campaign id, give adsCount 2 and one GA
            // event with value 2.
            for (Event event : list) {
                if (TextUtils.isEmpty(event.campaignId)) {
                    continue;
                }
                adsCount++;
            }

            if (adsCount > 0) {
                LogUtil.i("record and dispatch show event to GA, show count: " + adsCount);
                // The label is null because the batched event names no single app.
                GaFactory.instance().recordAndDispatchEvent(context, new AnalyticsInfo(
                        AnalyticsInfo.AD_SHOW, AnalyticsInfo.CUSTOM_SHOW, null, adsCount));
            } else {
                LogUtil.i("count is no more than 0, return");
            }
        } catch (Throwable e) {
            LogUtil.i(e);
        }
    }

    /**
     * 记录并上报一条点击，上报的操作会异步执行，因此不会影响 UI
     */
    public void dispatchClickEventToXP(final Context context, final Event event) {
        // Both checks run on the caller's thread, so a rejected event queues no work.
        if (event == null) {
            LogUtil.i("event is null, return");
            return;
        }

        if (TextUtils.isEmpty(event.campaignId)) {
            LogUtil.i("event campaign id is empty, return");
            return;
        }

        // 后台向后台线程提交任务
        SdkExecutorService.submit(new Runnable() {

            @Override
            public void run() {
                // Errors are caught here on the worker thread, because the caller has already
                // returned and cannot see them.
                try {
                    // 增加点击事件到事件表
                    mEventDBAdapter.insertEvent(event.campaignId,
                            3, 1,
                            0,
                            event.appName, Utils.getAppId(context), "", "", event.placeId);

                    // 增加到点击表
                    ClickInfo clickInfo = new ClickInfo();
                    clickInfo.setCampaignId(event.campaignId);
                    clickInfo.setCampaignType(3);
                    clickInfo.setRealCampaignType(3);
                    clickInfo.setClickTime(System.currentTimeMillis());
                    clickInfo.setPackageName(event.packageName);
                    clickInfo.setAppName(event.appName);
                    clickInfo.setPlacementId(event.placeId);
                    mClickDBAdapter.insert(clickInfo);

                    LogUtil.i("record click event, " + event.campaignId + ", " + event.appName);

                    // The upload starts only after both inserts succeed; if either one throws, the
                    // catch skips it.
                    uploadEventToXP(context);
                } catch (Throwable e) {
                    LogUtil.w(e);
                }
            }
        });

    }

    /**
     * 记录并上报一条点击到 GA
     */
    public void dispatchClickEventToGA(final Context context, Event event) {
        if (event == null) {
            LogUtil.i("event is null, return");
            return;
        }

        if (TextUtils.isEmpty(event.campaignId)) {
            LogUtil.i("event campaign id is empty, return");
            return;
        }

        try {
            // The value is null, so one GA event is sent per click, labelled with the app name.
            GaFactory.instance().recordAndDispatchEvent(context, new AnalyticsInfo(
                    AnalyticsInfo.AD_CLICKS, AnalyticsInfo.CUSTOM_CLICK, event.appName, null));
            LogUtil.i("upload click event to GA");
        } catch (Throwable e) {
            LogUtil.w(e);
        }
    }

    /**
     * 上报事件，包括点击上报和展示上报
     */
    private void uploadEventToXP(final Context context) {
        LogUtil.i("Execute upload event task");

        // Nothing here waits for the task or checks its result.
        SdkUploadEventTask.getUploadEventTask(context, true, null);
    }
}
