package com.library.caller.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CallerContentProviderTest {

    @Test
    public void numberTableKeepsRowsAndRowUriInsertIsRefused() {
        Context context = RuntimeEnvironment.getApplication();
        ContentResolver resolver = context.getContentResolver();
        NumberTable numbers = new NumberTable();
        Uri table = numbers.getContentUri(context);

        ContentValues values = new ContentValues();
        values.put(NumberTable._NUMBER, "5551234");
        values.put(NumberTable._TITLE, "Pizza");
        Uri row = resolver.insert(table, values);
        // In a fresh database the first row gets id 1, which is appended to the table URI.
        assertEquals(table + "/1", row.toString());

        try (Cursor cursor = resolver.query(table, null, NumberTable._NUMBER + "=?", new String[]{"5551234"}, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("Pizza", cursor.getString(cursor.getColumnIndexOrThrow(NumberTable._TITLE)));
        }
        // An insert aimed at a row URI is refused and returns null.
        assertNull(resolver.insert(row, values));
        // Deleting by row URI removes exactly that one row.
        assertEquals(1, resolver.delete(row, null, null));
    }

    @Test
    public void priorityTableKeepsRowsThroughTheDao() {
        Context context = RuntimeEnvironment.getApplication();
        PriorityDao.insert(context, new PriorityRecord("a.b", 3));
        // Each Robolectric test starts with an empty database, so the row just inserted is the
        // only one.
        PriorityRecord record = PriorityDao.queryAll(context).get(0);
        assertEquals("a.b", record.packageName);
        assertEquals(3, record.priority);

        record.priority = 7;
        assertTrue(PriorityDao.update(context, record));
        PriorityDao.delete(context, record.id);
        // After deleting by the record's id, the table is empty again.
        assertTrue(PriorityDao.queryAll(context).isEmpty());
    }
}
