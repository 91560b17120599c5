/*
 * Describes the "priority" table, which holds a package name and a priority per row, for the
 * provider and DbHelper.
 */
package com.library.caller.provider;

import android.content.Context;

/**
 * 优先级记录表
 */
public class PriorityTable extends ProviderTable {

    private static final String TABLE_NAME = "priority";

    public static final String _ID = "_id";
    public static final String _PKG = "pkg";
    public static final String _PRIORITY = "priority";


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
        // The aid column is created here but has no name constant, so the DAO neither reads nor
        // writes it.
        return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
                + "  ( " + _ID + " INTEGER PRIMARY KEY,"
                + _PKG + " VARCHAR(100),"
                + "aid VARCHAR(10), "
                + _PRIORITY + " INT(10)"
                + ");";
    }


}
