/*
 * Base for table adapters that run delete, insert and update on the shared database through the
 * reference-counted DatabaseManager. Each operation opens a reference, runs one statement on the
 * table named by the subclass, and releases the reference in finally. It reports -1 when an
 * exception was caught and logged. The static lock is shared by every adapter instance and
 * subclass, so these statements take turns on the one connection even when they target different
 * tables.
 */
package com.ixtetec.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixtetec.xp.common.util.LogUtil;

public abstract class BaseDBAdapter { 
	protected Context mContext;
	private static final Object dbLockObject = new Object();

    protected DatabaseManager databaseManager;


	public BaseDBAdapter(Context context) {
		databaseManager = DatabaseManager.getInstance(getOpenHelper(context));
		mContext = context;
		LogUtil.v("create instance");
	}

	private SQLiteOpenHelper getOpenHelper(Context context) {
		return BaseDBOpenHelper.getInstance(context);
	}

	protected abstract String getTableName();

	/**
	 * @param whereClause if null, delete all data of a table
	 */
	public int delete(String whereClause, String[] whereArgs) {
		// Holds -1 only if the call threw; otherwise it is the number of rows deleted.
		int result = -1;
		try {
			synchronized (dbLockObject) {
				result = databaseManager.openDatabase().delete(getTableName(),
						whereClause, whereArgs);
			}
			LogUtil.v("result: " + result + ", whereClause: " + whereClause);
		} catch (Exception e) {
			LogUtil.w(e);
		} finally {
			// Runs even when openDatabase threw, because the open counter was already raised and
			// each open must be matched by exactly one close.
			databaseManager.closeDatabase();
		}

		return result;
	}

	public long insert(String nullColumnHack, ContentValues values) {
		// SQLiteDatabase.insert also returns -1 on its own failures, so here -1 covers both a
		// caught exception and a rejected insert.
		long result = -1;
		try {
			synchronized (dbLockObject) {
				result = databaseManager.openDatabase().insert(getTableName(), nullColumnHack, values);
			}
			LogUtil.v("result: " + result + ", values: " + values);
		} catch (Exception e) {
			LogUtil.w(e);
		} finally {
			databaseManager.closeDatabase();
		}
		return result;
	}

	public int update(ContentValues values, String whereClause,
						 String[] whereArgs) {
		int result = -1;
		try {
			synchronized (dbLockObject) {
				result = databaseManager.openDatabase().update(getTableName(), values, whereClause, whereArgs);
			}
			LogUtil.v("result: " + result + ", values: " + values);
		} catch (Exception e) {
			LogUtil.w(e);
		} finally {
			databaseManager.closeDatabase();
		}
		return result;
	}
}
