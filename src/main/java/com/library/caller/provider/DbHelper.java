/*
 * Opens caller.db at version 1 and, the first time the database is created, runs each given
 * table's create SQL.
 */
package com.library.caller.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.library.caller.utils.DebugLog;

public class DbHelper extends SQLiteOpenHelper {

    ProviderTable[] tables;

    public DbHelper(Context context, ProviderTable... tables) {
        // The version is fixed at 1, and onUpgrade is empty, so no migration runs.
        super(context, "caller.db", null, 1);
        this.tables = tables;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if (null != tables) {
            // Tables are created in the order they were passed to the constructor.
            for (ProviderTable table : tables) {
                DebugLog.debug("prioritySql:" + table.getCreateSql());
                db.execSQL(table.getCreateSql());
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
