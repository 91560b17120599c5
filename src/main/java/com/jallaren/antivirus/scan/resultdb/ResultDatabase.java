package com.jallaren.antivirus.scan.resultdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jallaren.android.PackageUtils2;
import com.jallaren.antivirus.scan.ResultItem;
import com.jallaren.antivirus.scan.VirusItem;
import com.jallaren.antivirus.util.LogUtil2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The stored scan results: one row per threat, keyed by the package name of an app or the path of
 * a file, with the serialized ResultItem.
 */
public class ResultDatabase extends SQLiteOpenHelper {

    private static ResultDatabase instance;
    private final Context appContext;

    private ResultDatabase(Context appContext) {
        // Raising the version runs onUpgrade, which changes nothing.
        super(appContext, "scan_result.db", null, 1);
        this.appContext = appContext;
    }

    private static synchronized SQLiteDatabase open(Context context) {
        // A different application context closes the old helper before a new one opens.
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            if (instance != null) {
                instance.close();
            }
            instance = new ResultDatabase(context.getApplicationContext());
        }
        return instance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // record_key is the primary key, so there is one row per app or file, and a save with
        // CONFLICT_REPLACE overwrites that row.
        db.execSQL("CREATE TABLE result (record_key TEXT PRIMARY KEY, package_name TEXT, type INTEGER, item BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private static String keyOf(ResultItem item) {
        // Files are keyed by full path and apps by package name. deleteRecord and hasResult take
        // the same key.
        return item.type == VirusItem.VIRUS_FILE ? item.fullPath : item.packageName;
    }

    /** Stores the item, replacing an earlier result for the same app or file. */
    public static synchronized void saveResult(Context context, ResultItem item) {
        ContentValues values = new ContentValues();
        values.put("record_key", keyOf(item));
        values.put("package_name", item.packageName);
        values.put("type", item.type);
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            // Rows are read back with Java serialization, so a ResultItem change that breaks
            // serial compatibility makes older rows unreadable in getResultItems.
            out.writeObject(item);
            out.close();
            values.put("item", bytes.toByteArray());
            open(context).insertWithOnConflict("result", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            LogUtil2.error("ResultDatabase", "saveResult " + e.getMessage());
        }
    }

    /** The results of a finished scan of this item type replace the stored ones of that type. */
    public static synchronized void saveResults(Context context, int type, List<ResultItem> items) {
        // Stored results of the other type stay.
        open(context).delete("result", "type = ?", new String[]{String.valueOf(type)});
        for (ResultItem item : items) {
            saveResult(context, item);
        }
    }

    /**
     * The stored threats that are still on the device: apps still installed and files that still
     * exist.
     */
    public static synchronized List<ResultItem> getResultItems(Context context) {
        List<ResultItem> items = new ArrayList<ResultItem>();
        // Ordered by rowid. A replaced row is inserted anew, so it sorts after the older ones.
        Cursor cursor = open(context).query("result", new String[]{"item"}, null, null, null, null, "rowid");
        try {
            while (cursor.moveToNext()) {
                ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(cursor.getBlob(0)));
                ResultItem item = (ResultItem) in.readObject();
                in.close();
                boolean present = item.type == VirusItem.VIRUS_FILE ? new File(item.fullPath).exists()
                        : PackageUtils2.getInstalledPackage(context, item.packageName) != null;
                // Rows for removed apps or deleted files are skipped but stay stored.
                if (present) {
                    items.add(item);
                }
            }
        } catch (Exception e) {
            // A row that fails to read ends the loop; only the items read before it are returned.
            LogUtil2.error("ResultDatabase", "getResultItems " + e.getMessage());
        } finally {
            cursor.close();
        }
        return items;
    }

    public static synchronized void deleteRecord(Context context, String pathOrPackage) {
        open(context).delete("result", "record_key = ?", new String[]{pathOrPackage});
    }

    /** Whether a result was stored for this app, even if it has been removed since. */
    public static synchronized boolean isVirusApp(Context context, String packageName) {
        return count(context, "package_name = ? AND type = ?", packageName, String.valueOf(VirusItem.VIRUS_PACKAGE)) > 0;
    }

    public static synchronized boolean hasResult(Context context, String path) {
        // Matches the record key: a file's path, or an app's package name.
        return count(context, "record_key = ?", path) > 0;
    }

    private static long count(Context context, String selection, String... args) {
        Cursor cursor = open(context).query("result", new String[]{"count(*)"}, selection, args, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }
}
