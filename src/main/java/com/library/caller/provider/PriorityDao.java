package com.library.caller.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.library.caller.utils.DebugLog;

import java.util.ArrayList;

/**
 * des：优先级信息的读写操作
 */
public class PriorityDao {

    /**
     * 查询优先级信息
     */
    public static ArrayList<PriorityRecord> queryAll(Context context) {
        Uri uri = new PriorityTable().getContentUri(context);
        // Returns null when the resolver gives no cursor and an empty list when the table has no
        // rows, so callers must check for both.
        ArrayList<PriorityRecord> priorityRecords = null;
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (null != cursor) {
            DebugLog.debug("queryAll size:" + cursor.getCount());
            priorityRecords = new ArrayList<>();
            PriorityRecord priorityRecord;
            while (cursor.moveToNext()) {
                priorityRecord = new PriorityRecord();
                // The projection is null, so every column is present and the lookups by name
                // succeed.
                priorityRecord.id = cursor.getInt(cursor.getColumnIndex(PriorityTable._ID));
                priorityRecord.packageName = cursor.getString(cursor.getColumnIndex(PriorityTable._PKG));
                priorityRecord.priority = cursor.getInt(cursor.getColumnIndex(PriorityTable._PRIORITY));
                DebugLog.debug("id:" + priorityRecord.id, "package:" + priorityRecord.packageName, "priority:" + priorityRecord.priority);
                priorityRecords.add(priorityRecord);
            }

            // The cursor is closed only after every row has been copied out.
            cursor.close();
        } else {
            DebugLog.debug("cursor is null");
        }
        return priorityRecords;
    }

    /**
     * 插入优先级信息
     */
    public static void insert(Context context, PriorityRecord priorityRecord) {

        ContentResolver resolver = context.getContentResolver();
        Uri uri = new PriorityTable().getContentUri(context);
        ContentValues values = new ContentValues();
        values.put(PriorityTable._PKG, priorityRecord.packageName);
        values.put(PriorityTable._PRIORITY, priorityRecord.priority);
        uri = resolver.insert(uri, values);
        DebugLog.debug("insert uri:" + uri);
    }

    /**
     * 更新优先级信息
     */
    public static boolean update(Context context, PriorityRecord record) {

        ContentResolver resolver = context.getContentResolver();
        Uri uri = new PriorityTable().getContentUri(context);
        ContentValues values = new ContentValues();
        values.put(PriorityTable._PKG, record.packageName);
        values.put(PriorityTable._PRIORITY, record.priority);
        DebugLog.debug("update id:" + record.id);
        // The id is bound as an argument. The result is true only if at least one row changed, so
        // the provider's -1 for an unmatched URI gives false.
        return resolver.update(uri, values, PriorityTable._ID + " = ?", new String[]{record.id + ""}) > 0;
    }

    /**
     * 删除优先级信息
     */
    public static void delete(Context context, int id) {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = new PriorityTable().getContentUri(context);
        DebugLog.debug("delete id:" + id);
        // The deleted-row count is discarded.
        resolver.delete(uri, PriorityTable._ID + " = ?", new String[]{id + ""});
    }
}
