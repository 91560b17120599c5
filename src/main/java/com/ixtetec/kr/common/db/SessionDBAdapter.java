/*
 * Keeps session records in "session_table" through BaseDBAdapter. insert writes begin, end and
 * cmd, remove deletes rows by id, and queryAll prunes old entries and then rebuilds a Session from
 * every remaining row. Pruning here is narrower than in MessageDBAdapter: only rows whose cmd is
 * "2" are removed by age, and any other row is kept however old it is.
 */
package com.ixtetec.kr.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixtetec.common.db.BaseDBAdapter;
import com.ixtetec.kr.common.KrConstant;
import com.ixtetec.kr.common.util.LogUtil;
import com.ixtetec.kr.model.Session;

import java.util.ArrayList;
import java.util.List;

public class SessionDBAdapter extends BaseDBAdapter {

	public SessionDBAdapter(Context context) {
		super(context);
	}

	/**
	 * A null record is ignored; id is not written, so its value is left to the table.
	 */
	public void insert(Session record) {
		if (record == null) {
			return;
		}

		ContentValues values = new ContentValues();
		values.put("begin", record.begin);
		values.put("end", record.end);
		values.put("cmd", record.cmd);
		super.insert(null, values);
	}
	
	public void insert(ContentValues values) {
		super.insert(null, values);
	}

	/**
	 * Same id-list delete as for messages: [5] gives "id = ? " with args {"5"}, and a null or
	 * empty list deletes nothing.
	 */
	public void remove(List<Integer> array) {
		if (array == null || array.size() <= 0) {
			return;
		}
		
		StringBuilder whereClause = new StringBuilder();
		String[] whereArgs = new String[array.size()];
		
		for (int i = 0; i < array.size(); i++) {
			if (0 != i) {
				whereClause.append(" OR ");
			}
			
			whereClause.append("id").append(" = ? ");
			whereArgs[i] = String.valueOf(array.get(i));
		}
		
		LogUtil.d("whereClause: " + whereClause.toString());
		super.delete(whereClause.toString(), whereArgs);
	}
	
	public ArrayList<Session> queryAll() {
		ArrayList<Session> list = new ArrayList<Session>();

		LogUtil.d("query all");
		// Old closed sessions are pruned first so that they are never part of the returned list.
		removeExpired();

		Cursor cursor = null;
		try {
			SQLiteDatabase sd = this.databaseManager.openDatabase();
			cursor = sd.query(getTableName(), null, null, null, null, null,
					null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						// Fields are read by column name, so the order of columns in the table
						// does not matter here.
						String cmd = cursor.getString(cursor
								.getColumnIndex("cmd"));
						Session session = new Session(cmd);
						session.id = cursor.getInt(cursor
								.getColumnIndex("id"));
						session.begin = cursor.getLong(cursor
								.getColumnIndex("begin"));
						session.end = cursor.getLong(cursor
								.getColumnIndex("end"));
						list.add(session);
					} while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {
			// On an error, the sessions read up to that point are still returned.
			LogUtil.w(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			// Cursor and database are released in finally even when a read fails.
			this.databaseManager.closeDatabase();
		}

		return list;
	}
	
	private void removeExpired() {
		long expiredTime = System.currentTimeMillis() - KrConstant.MESSAGE_EXPIRED_INTERVAL;
		// A row is deleted only if begin is older than now minus three days and cmd equals "2";
		// for example, a row that began four days ago with cmd "1" is kept.
		String whereClause = "begin" + " < ? AND " + "cmd" + " = ?";
		String[] whereArgs = {
				String.valueOf(expiredTime),
				"2"
		};
		
		int count = super.delete(whereClause, whereArgs);
		LogUtil.d("remove expired row in sessionDB: " + count);
	}

	@Override
	protected String getTableName() {
		return "session_table";
	}

}
