/*
 * Column and table names for stored message rows, used by Message for both writing and reading.
 */
package com.ixtetec.kr.common.db.table;

public class MessageTable {
    public static final String TABLE_NAME = "message_table";

    public static final String ID = "id";
    public static final String COMMAND = "cmd";
    public static final String TIME = "time";
    public static final String MESSAGE = "message";
}
