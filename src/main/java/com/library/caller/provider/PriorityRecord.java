package com.library.caller.provider;

/**
 * One row of the priority table.
 */
public class PriorityRecord {
    public int id;
    public int priority;
    public String packageName;

    /**
     * Leaves id and priority at 0 and packageName null.
     */
    public PriorityRecord() {
    }

    public PriorityRecord(String packageName, int priority) {
        this.packageName = packageName;
        this.priority = priority;
    }
}
