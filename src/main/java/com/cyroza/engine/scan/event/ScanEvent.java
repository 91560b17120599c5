package com.cyroza.engine.scan.event;

import com.cyroza.engine.report.info.BaseEvent;
import com.cyroza.engine.util.SafeStrings;

/** A "#S;" record for a file left out of the local scan: its package name and size. */
public final class ScanEvent extends BaseEvent {
    private final String name;
    private final String size;

    public ScanEvent(String name, String size) {
        this.name = name;
        this.size = size;
    }

    @Override
    public String toRecord() {
        // For example, name "a.b" and size "2048" give "#S;a.b;2048" when sanitize leaves the name
        // unchanged. size is not sanitized.
        return "#S;" + SafeStrings.sanitize(name) + ';' + size;
    }
}
