/*
 * Column and table names for stored event rows; Event.getContentValues writes these keys and
 * Event.convertModel reads them back.
 */
package com.ixtetec.kr.common.db.table;

public class KrEventTable {
    public static final String TABLE_NAME = "kr_event_table";

    public static final String ID = "id";
    public static final String COMMAND = "cmd";
    public static final String TIME = "time";
    public static final String EVENT_NAME = "event_name";
    public static final String EVENT_VALUE = "event_value";
    public static final String EVENT_TIME = "event_time";
}
