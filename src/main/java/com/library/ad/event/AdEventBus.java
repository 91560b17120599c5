package com.library.ad.event;

import com.library.ad.AppContextProvider;
import com.library.ad.data.net.VolleyManager;
import com.library.ad.data.net.request.LogReportReq;
import com.library.ad.data.net.response.BaseResponse;
import com.library.ad.log.AdUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects ad events and, when the ad config turns logging on, uploads them in batches
 * ("adLog/"); a click sends the batch at once.
 */
public class AdEventBus {
    /**
     * Set from the ad config (log, logSize).
     */
    public static boolean uploadEnabled;
    /**
     * A batch goes out once this many events are queued.
     */
    public static long batchSize = 10;

    /**
     * Guarded by its own monitor; post adds to it and flush drains it.
     */
    private static final List<AdEvent> events = new ArrayList<>();

    public static void post(AdEvent event) {
        AdUtils.logInfo("事件", event);
        // With upload off, events are only logged, never queued.
        if (!uploadEnabled) {
            return;
        }
        synchronized (events) {
            events.add(event);
        }
        if (events.size() >= batchSize) {
            flush();
        }
    }

    /**
     * Same as post.
     */
    public static void report(AdEvent event) {
        post(event);
    }

    public static void notifyClick() {
        flush();
    }

    public static void flush() {
        StringBuilder act = new StringBuilder();
        synchronized (events) {
            // When empty or before the app context is set, nothing is sent and queued events stay
            // for the next flush.
            if (events.isEmpty() || !AppContextProvider.isInitialized()) {
                return;
            }
            for (AdEvent event : events) {
                // Events are joined with ";", e.g. "a;b;c".
                act.append(act.length() == 0 ? "" : ";").append(event);
            }
            // Cleared under the same lock that built the text, so an event added meanwhile goes
            // into the next batch.
            events.clear();
        }
        // Sent outside the lock with no answer listener.
        VolleyManager.getInstance(AppContextProvider.getContext())
                .sendRequest(new LogReportReq(act.toString()), BaseResponse.class, null, "adLog");
    }
}
