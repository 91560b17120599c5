package com.calsalin.weather.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The weather cache database: the last server answer of each kind (see WeatherDao).
 */
public class WeatherDbHelper extends SQLiteOpenHelper {

    static final String TABLE = "weather_cache";
    static final String COLUMN_KIND = "kind";
    static final String COLUMN_JSON = "json";

    private static WeatherDbHelper instance;
    private final Context context;

    private WeatherDbHelper(Context context) {
        super(context, "dap_weather.db", null, 1);
        this.context = context;
    }

    /**
     * One helper per application context, so all callers share one database.
     */
    public static synchronized WeatherDbHelper getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new WeatherDbHelper(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // kind as primary key holds at most one answer per kind; WeatherDao.save replaces on
        // conflict.
        db.execSQL("CREATE TABLE " + TABLE + " (" + COLUMN_KIND + " TEXT PRIMARY KEY, " + COLUMN_JSON + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
