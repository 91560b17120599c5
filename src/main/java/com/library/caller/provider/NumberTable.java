/*
 * Describes the "number" table of phone number details. CallerContentProvider uses it for naming
 * and URI routing, and DbHelper uses it for creation.
 */
package com.library.caller.provider;

import android.content.Context;

/**
 * 号码信息表
 */
public class NumberTable extends ProviderTable {

    /**
     * The table name is the same string as the _NUMBER column; SQLite keeps table and column names
     * apart, so they do not clash.
     */
    public static final String TABLE_NAME = "number";

    public static final String _ID = "_id";
    public static final String _NUMBER = "number";
    public static final String _FULL = "full";
    public static final String _TITLE = "title";
    public static final String _OP = "op";
    public static final String _LOCATION = "location";


    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getAuthority(Context context) {
        return context.getPackageName();
    }

    @Override
    String getCreateSql() {
        // Placeholders fill in order: table, _id, number, full, title, op, location.
        String format = "CREATE TABLE IF NOT EXISTS %s "
                + " ( %s INTEGER PRIMARY KEY,"
                + "%s VARCHAR(100),"
                + "%s VARCHAR(100),"
                + "%s VARCHAR(255),"
                + "%s  VARCHAR(255),"
                + "%s VARCHAR(255)"
                + ");";
        // IF NOT EXISTS makes a repeated create a no-op. The _id INTEGER PRIMARY KEY is SQLite's
        // rowid alias.
        return String.format(format, TABLE_NAME, _ID, _NUMBER, _FULL, _TITLE, _OP, _LOCATION);
    }


}
