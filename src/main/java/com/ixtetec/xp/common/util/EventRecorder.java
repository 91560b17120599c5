/*
 * A facade that sends each show or click event to the XP side first and then to GA, both through
 * the EventRecorderImpl singleton. Shows have single-event and list overloads; clicks take single
 * events only. The two overloads that take only a Context have empty bodies and record nothing.
 */
package com.ixtetec.xp.common.util;

import android.content.Context;

import com.ixtetec.xp.model.Event;

import java.util.List;

/**
 * 记录点击和展示事件
 */
public class EventRecorder {

    /**
     * 记录并上报一条事件到 XP
     */
    public static void dispatchShowEvent(Context context, final Event event) {
        // The XP call only queues background work and returns, so the GA call runs straight after
        // it without waiting for storage or upload.
        EventRecorderImpl.getInstance(context).dispatchShowEventToXP(context, event);
        EventRecorderImpl.getInstance(context).dispatchShowEventToGA(context, event);
    }

    /**
     * batch mode
     * 记录并上报一组事件到 XP
     */
    public static void dispatchShowEvent(Context context, final List<Event> events) {
        EventRecorderImpl.getInstance(context).dispatchShowEventToXP(context, events);
        EventRecorderImpl.getInstance(context).dispatchShowEventToGA(context, events);
    }

    /**
     * 记录并上报一条点击
     */
    public static void dispatchClickEvent(Context context, final Event event) {
        EventRecorderImpl.getInstance(context).dispatchClickEventToXP(context, event);
        EventRecorderImpl.getInstance(context).dispatchClickEventToGA(context, event);
    }

    /**
     * 除了广告自会调的地方，其他地方都应该走 dispatchClickEvent, dispatchShowEvent，
     * 依赖此方法来分发点击事件不准确。
     */
    @Deprecated
    public static void dispatchClickEvent(Context context) {
    }

    /**
     * 除了广告自会调的地方，其他地方都应该走 dispatchClickEvent, dispatchShowEvent，
     * 依赖此方法来分发展示事件不准确。
     */
    @Deprecated
    public static void dispatchShowEvent(Context context) {
    }
}
