/*
 * Generic table adapter that takes its table name at construction and adds bulk delete by id,
 * time-based expiry, and reading every row into model objects of type T. queryAll first runs
 * removeExpired, which opens and releases the shared connection on its own. It then reads the
 * whole table through DatabaseManager and builds one T per row, using T's no-argument constructor
 * and then calling convertModel on the cursor.
 */
package com.ixtetec.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ixtetec.kr.common.util.LogUtil;
import com.ixtetec.kr.model.DBAble;

import java.util.ArrayList;
import java.util.List;

public class SimpleDBAdapter<T extends DBAble> extends BaseDBAdapter
{
    String tableName;
    public SimpleDBAdapter(Context context, String tableName) {
        super(context);
        this.tableName = tableName;
    }

    @Override
    public String getTableName() {
        return tableName;
    }

    public void insert(ContentValues values) {
        // The row id, or -1, returned by the base insert is discarded.
        super.insert(null, values);
    }

    /**
     * For ids [4, 9] this builds 'id = ? OR id = ? ' with args {"4", "9"}, one placeholder per id.
     * A null or empty list deletes nothing, which matters because a null where clause would empty
     * the table.
     */
    public void remove(List<Integer> ids){
        if(ids != null && ids.size() > 0) {
            StringBuilder whereClause = new StringBuilder();
            String[] whereArgs = new String[ids.size()];
            for(int i=0; i<ids.size(); i++) {
                if(i != 0) {
                    whereClause.append(" OR ");
                }
                whereClause.append("id = ? ");
                whereArgs[i] = String.valueOf(ids.get(i));
            }
            LogUtil.d("whereClause: " + whereClause.toString());
            super.delete(whereClause.toString(), whereArgs);
        }
    }
    @SuppressWarnings("unchecked")
    public ArrayList<T> queryAll(Class<T> c)
    {
        ArrayList<T> queryResult = new ArrayList<T>();
        Cursor cursor = null;
        LogUtil.d("query all");
        removeExpired();

        try
        {
            cursor = databaseManager.openDatabase().query(getTableName(), null, null, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        // Any exception, including one from newInstance, ends the loop, and the
                        // rows converted up to that point are still returned.
                        queryResult.add((T) c.newInstance().convertModel(cursor));
                    } while (cursor.moveToNext());
                }
            }
        }
        catch (Exception e)
        {
            LogUtil.w(e);
        }
        finally
        {
            if (cursor != null) {
                cursor.close();
            }
            // Released after the cursor is closed, balancing the openDatabase call above.
            databaseManager.closeDatabase();
        }

        return queryResult;
    }

    /**
     * 3 * 24 * 60 * 60 * 1000 = 259,200,000 ms, which is three days and still fits in an int. Rows
     * whose time is earlier than now minus three days are deleted. The table needs a time column,
     * as message_table and kr_event_table have.
     */
    public void removeExpired(){
        int rows = super.delete("time < ?", new String[]{
                String.valueOf(System.currentTimeMillis() - 3 * 24 * 60 * 60 * 1000)
        });
        LogUtil.d("remove expired row in sessionDB: " + rows);
    }
}
