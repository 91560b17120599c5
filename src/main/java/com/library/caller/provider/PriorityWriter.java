/*
 * Keeps the priority table at a single row that holds this app's package and the given priority.
 * Existing rows are collapsed to one; an empty table gets a new row.
 */
package com.library.caller.provider;

import android.content.Context;

import com.library.caller.AppHolder;

import java.util.ArrayList;

@Deprecated
public class PriorityWriter {

    public static void setPriority(int priority) {
        Context context = AppHolder.getApplication();
        // A null result, meaning no cursor, falls through to the insert branch.
        ArrayList<PriorityRecord> records = PriorityDao.queryAll(context);
        if (null != records && records.size() > 0) {
            // The first row in cursor order is kept and overwritten, and the rest are deleted. For
            // example, with ids 2, 5 and 9, id 2 is updated and ids 5 and 9 are removed.
            PriorityRecord priorityRecord = records.get(0);
            priorityRecord.priority = priority;
            priorityRecord.packageName = context.getPackageName();
            PriorityDao.update(context, priorityRecord);
            if (records.size() > 1) {
                for (int i = 1; i < records.size(); i++) {
                    priorityRecord = records.get(i);
                    PriorityDao.delete(AppHolder.getApplication(), priorityRecord.id);
                }
            }

        } else {
            PriorityRecord record = new PriorityRecord(context.getPackageName(), priority);
            PriorityDao.insert(AppHolder.getApplication(), record);
        }

    }
}
