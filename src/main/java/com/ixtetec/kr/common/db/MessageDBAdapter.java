/*
 * Stores message rows in "message_table" through BaseDBAdapter, which supplies insert, delete and
 * databaseManager. queryAll first deletes rows whose time is older than MESSAGE_EXPIRED_INTERVAL,
 * then builds a Message from each remaining row. remove deletes rows by id.
 */
package com.ixtetec.kr.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixtetec.common.db.BaseDBAdapter;
import com.ixtetec.kr.common.KrConstant;
import com.ixtetec.kr.common.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class MessageDBAdapter extends BaseDBAdapter {

	public MessageDBAdapter(Context context) {
		super(context);
	}

	public void insert(ContentValues values) {
		super.insert(null, values);
	}

	/**
	 * A null or empty list does nothing. For ids [3, 7] the clause becomes "id = ?  OR id = ? "
	 * with args {"3", "7"}, one placeholder per id.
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
	
	public ArrayList<com.ixtetec.kr.model.Message> queryAll() {
		ArrayList<com.ixtetec.kr.model.Message> list = new ArrayList<com.ixtetec.kr.model.Message>();

		LogUtil.d("query all");
		// Pruning runs before the read so that expired messages are never returned.
		removeExpired();

		Cursor cursor = null;
		try {
			SQLiteDatabase sd = this.databaseManager.openDatabase();
			cursor = sd.query(getTableName(), null, null, null, null, null,
					null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						com.ixtetec.kr.model.Message msg = new com.ixtetec.kr.model.Message(cursor);
						list.add(msg);
					} while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {
			// On an error, the rows read up to that point are still returned.
			LogUtil.w(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			// The cursor and the database are both released in finally, even when reading fails.
			this.databaseManager.closeDatabase();
		}


		return list;
	}
	
	private void removeExpired() {
		// The cutoff is now minus three days; rows with an older time value are deleted.
		long expiredTime = System.currentTimeMillis() - KrConstant.MESSAGE_EXPIRED_INTERVAL;
		String whereClause = "time" + " < ?";
		String[] whereArgs = {
				String.valueOf(expiredTime)
		};
		
		int count = super.delete(whereClause, whereArgs);
		LogUtil.d("remove expired row in sessionDB: " + count);
	}

	@Override
	protected String getTableName() {
		return "message_table";
	}

}
