/*
 * A ContentProvider that exposes the priority and number tables of caller.db, with the package
 * name as authority. The UriMatcher maps "<table>/#" to one row and "<table>" to the whole table.
 * Each CRUD method switches on the match code and forwards to the SQLiteDatabase from dbHelper.
 * Row URIs build "_id = <id>" from the second path segment, while table URIs pass the caller's
 * selection through. onCreate builds the matcher and helper that every other method uses.
 */
package com.library.caller.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.library.caller.utils.DebugLog;

public class CallerContentProvider extends ContentProvider {

    /**
     * These table descriptors supply the names for routing and the content URIs for insert
     * results.
     */
    private PriorityTable priorityTable;

    private NumberTable numberTable;

    public DbHelper dbHelper;

    /**
     * The matcher is static and rebuilt on each onCreate.
     */
    private static UriMatcher uriMatcher;

    /**
     * Odd codes address a single row and even codes a whole table.
     */
    private static final int MATCHER_FIELD = 1;
    private static final int MATCHER_TABLE = 2;
    private static final int MATCHER_NUMBER_FIELD = 3;
    private static final int MATCHER_NUMBER_TABLE = 4;

    public CallerContentProvider() {
    }

    @Override
    public boolean onCreate() {

        DebugLog.debug("CallerContentProvider onCreate ");
        priorityTable = new PriorityTable();
        numberTable = new NumberTable();

        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(authorityOf(getContext()), priorityTable.getTableName() + "/#", MATCHER_FIELD);
        uriMatcher.addURI(authorityOf(getContext()), priorityTable.getTableName(), MATCHER_TABLE);

        uriMatcher.addURI(authorityOf(getContext()), numberTable.getTableName() + "/#", MATCHER_NUMBER_FIELD);
        uriMatcher.addURI(authorityOf(getContext()), numberTable.getTableName(), MATCHER_NUMBER_TABLE);

        dbHelper = new DbHelper(getContext(), priorityTable, numberTable);
        // dbHelper was just assigned, so this is true; the database itself opens lazily on first
        // get*Database.
        return dbHelper != null;
    }

    /**
     * This matches getAuthority in both tables, so their content URIs resolve to this provider.
     */
    private static String authorityOf(Context context) {
        return context.getPackageName();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        // -1 is returned for an unmatched URI, which tells it apart from 0 rows deleted.
        int code = -1;
        switch (uriMatcher.match(uri)) {
            case MATCHER_FIELD:
                // Segment 0 is the table name and segment 1 is the numeric id.
                String id = uri.getPathSegments().get(1);
                code = database.delete(priorityTable.getTableName(), "_id = " + id, null);
                break;
            case MATCHER_TABLE:
                code = database.delete(priorityTable.getTableName(), selection, selectionArgs);
                break;

            case MATCHER_NUMBER_FIELD:
                id = uri.getPathSegments().get(1);
                code = database.delete(numberTable.getTableName(), "_id = " + id, null);
                break;
            case MATCHER_NUMBER_TABLE:
                code = database.delete(numberTable.getTableName(), selection, selectionArgs);
                break;
            default:
                break;
        }
        return code;
    }

    @Override
    public String getType(Uri uri) {
        DebugLog.info("getType:" + uri.toString());
        // Every URI gets a null MIME type.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();

        Uri insertUri = null;
        switch (uriMatcher.match(uri)) {
            // Inserting at a row URI does nothing and returns null.
            case MATCHER_FIELD:
                break;
            case MATCHER_TABLE:
                long rowId = database.insert(priorityTable.getTableName(), null, values);
                insertUri = ContentUris.withAppendedId(priorityTable.getContentUri(getContext()), rowId);
                break;
            case MATCHER_NUMBER_FIELD:
                break;
            case MATCHER_NUMBER_TABLE:
                long numberRowId = database.insert(numberTable.getTableName(), null, values);
                insertUri = ContentUris.withAppendedId(numberTable.getContentUri(getContext()), numberRowId);
                break;
        }
        // Observers are notified only when an insert produced a URI.
        if (getContext() != null && insertUri != null) {
            getContext().getContentResolver().notifyChange(insertUri, null);
        }
        return insertUri;

    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder statement = new SQLiteQueryBuilder();
        switch (uriMatcher.match(uri)) {
            // Falls through on purpose: the row case adds the id filter, then shares the table
            // case's setTables. SQLiteQueryBuilder ANDs the appendWhere text with any selection
            // passed to query.
            case MATCHER_FIELD:
                String id = uri.getPathSegments().get(1);
                statement.appendWhere("_id = " + id);
                //缺省break
            case MATCHER_TABLE:
                statement.setTables(priorityTable.getTableName());
                break;

            case MATCHER_NUMBER_FIELD:
                id = uri.getPathSegments().get(1);
                statement.appendWhere("_id = " + id);
                //缺省break
            case MATCHER_NUMBER_TABLE:
                statement.setTables(numberTable.getTableName());
                break;
        }
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cursor = statement.query(database, projection, selection, selectionArgs, null,
                null, sortOrder);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {

        SQLiteDatabase database = dbHelper.getWritableDatabase();
        // -1 is returned for an unmatched URI.
        int count = -1;
        switch (uriMatcher.match(uri)) {
            case MATCHER_FIELD:
                // A row update ignores the caller's selection and selectionArgs.
                String id = uri.getPathSegments().get(1);
                count = database.update(priorityTable.getTableName(),
                        values,
                        "_id = " + id,
                        null);
                break;

            case MATCHER_TABLE:
                count = database.update(priorityTable.getTableName(),
                        values,
                        selection,
                        selectionArgs);
                break;

            case MATCHER_NUMBER_FIELD:
                id = uri.getPathSegments().get(1);
                count = database.update(numberTable.getTableName(),
                        values,
                        "_id = " + id,
                        null);
                break;

            case MATCHER_NUMBER_TABLE:
                count = database.update(numberTable.getTableName(),
                        values,
                        selection,
                        selectionArgs);
                break;
            default:
                break;
        }

        return count;
    }
}
