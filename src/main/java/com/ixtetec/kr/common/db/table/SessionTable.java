/*
 * Column and table names for stored session rows; Session.getContentValues fills BEGIN, END and
 * CMD.
 */
package com.ixtetec.kr.common.db.table;

public class SessionTable {
    public static final String TABLE_NAME = "session_table";

    public static final String ID = "id";
    public static final String CMD = "cmd";
    public static final String BEGIN = "begin";
    public static final String END = "end";

}
