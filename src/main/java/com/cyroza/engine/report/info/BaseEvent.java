package com.cyroza.engine.report.info;

/** An engine event, written as one ';'-separated record. */
public abstract class BaseEvent {

    /** The record; by default the event's toString. */
    public String toRecord() {
        return toString();
    }

    /** What the reporter writes; by default the record. */
    public String describe() {
        // A subclass that overrides only toRecord, as ScanEvent does, also changes what the
        // reporter writes.
        return toRecord();
    }
}
