package com.jallaren.antivirus.cloud.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of the cloud verdicts: one table, cloudapkinfo.
 */
public class ApkInfoDbHelper extends SQLiteOpenHelper {

    public ApkInfoDbHelper(Context context) {
        // Version 1; a column change needs a higher number, because onCreate runs only when
        // cloudapkinfo.db does not exist yet.
        super(context, "cloudapkinfo.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column is text except rsa, a blob.
        db.execSQL("create table cloudapkinfo (serverId text, apkname text, security text,"
                + " wanted text, virusName text, score text, cntUniq text, Note text, Reason text,"
                + " Advice text, versionCode text, versionName text, rsa blob, size text, cnt text,"
                + " rclass text, dclass text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
