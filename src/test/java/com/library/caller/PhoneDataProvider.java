package com.library.caller;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CallLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Test stand-in for the system's call log and contacts providers: rows the test adds, looked up by
 * number (call log: the newest row only, as the query's "limit 1" asks).
 */
public class PhoneDataProvider extends ContentProvider {
    /**
     * These lists are static, so both provider instances share them and tests must clear them.
     */
    static final List<ContentValues> calls = new ArrayList<>();
    static final List<ContentValues> contacts = new ArrayList<>();

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        boolean callLog = CallLog.AUTHORITY.equals(uri.getAuthority());
        // The call log takes the number from the first selection argument, and contacts from the
        // last path segment. A null number matches every row.
        String number = callLog ? (args == null ? null : args[0]) : uri.getLastPathSegment();
        List<ContentValues> rows = callLog ? calls : contacts;
        // The projection must not be null, because its length sizes each row.
        MatrixCursor cursor = new MatrixCursor(projection);
        // Walks from the newest row back; the call log stops after one row, as "limit 1" would.
        for (int i = rows.size() - 1; i >= 0 && !(callLog && cursor.getCount() > 0); i--) {
            if (number == null || number.equals(rows.get(i).getAsString("number"))) {
                Object[] values = new Object[projection.length];
                for (int j = 0; j < projection.length; j++) {
                    // A column the row lacks is returned as null.
                    values[j] = rows.get(i).get(projection[j]);
                }
                cursor.addRow(values);
            }
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
