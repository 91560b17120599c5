package com.cyroza.engine.report;

import com.cyroza.engine.report.info.BaseEvent;
import com.cyroza.engine.util.Log2;

/** Writes each engine event's record to the local log. */
public final class EventReporter {

    public static void report(BaseEvent event) {
        // Logs describe(), not toRecord(), so a subclass can change what is logged without
        // changing its record.
        Log2.info("EventReporter", event.describe());
    }
}
