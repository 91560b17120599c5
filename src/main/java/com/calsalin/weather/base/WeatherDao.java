package com.calsalin.weather.base;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calsalin.weather.bean.currentconditions.CurrentCondition;
import com.calsalin.weather.bean.forecasts.Forecast;
import com.calsalin.weather.bean.locations.Location;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps the last server answer of each kind (location, current conditions, daily forecast) as its
 * JSON, and parses it the same way the answer itself was parsed.
 */
public class WeatherDao {

    public static final String LOCATIONS = "locations";
    public static final String CURRENT_CONDITIONS = "current_conditions";
    public static final String FORECAST = "forecast";

    /**
     * Upper camel case maps Java fields to the server's keys, e.g. weatherText to "WeatherText".
     */
    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create();

    /** Parses a server answer: a List for locations and current conditions, a Forecast otherwise; null if empty. */
    public static Object parse(String kind, String json) {
        if (LOCATIONS.equals(kind)) {
            // The geoposition answer is one object; a one-element list lets callers treat it like
            // the other list kinds.
            Location location = GSON.fromJson(json, Location.class);
            // Gson gives null for empty JSON, which then comes back as null.
            return location == null ? null : new ArrayList<>(Arrays.asList(location));
        } else if (CURRENT_CONDITIONS.equals(kind)) {
            CurrentCondition[] conditions = GSON.fromJson(json, CurrentCondition[].class);
            return conditions == null ? null : new ArrayList<>(Arrays.asList(conditions));
        }
        // Every other kind, not only FORECAST, is read as a Forecast.
        return GSON.fromJson(json, Forecast.class);
    }

    public static void save(Context context, String kind, String json) {
        ContentValues values = new ContentValues();
        values.put(WeatherDbHelper.COLUMN_KIND, kind);
        values.put(WeatherDbHelper.COLUMN_JSON, json);
        WeatherDbHelper.getInstance(context).getWritableDatabase()
                .insertWithOnConflict(WeatherDbHelper.TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private static Object query(SQLiteDatabase db, String kind) {
        // A missing database reads as no cached answer.
        if (db == null) {
            return null;
        }
        try (Cursor cursor = db.query(WeatherDbHelper.TABLE, new String[]{WeatherDbHelper.COLUMN_JSON},
                WeatherDbHelper.COLUMN_KIND + "=?", new String[]{kind}, null, null, null)) {
            // Cached JSON goes through parse again, so it yields the same types as a live answer.
            return cursor.moveToFirst() ? parse(kind, cursor.getString(0)) : null;
        }
    }

    public static List queryLocations(Context context, SQLiteDatabase db) {
        return (List) query(db, LOCATIONS);
    }

    public static List queryCurrentConditions(Context context, SQLiteDatabase db) {
        return (List) query(db, CURRENT_CONDITIONS);
    }

    public static Forecast queryForecast(Context context, SQLiteDatabase db) {
        return (Forecast) query(db, FORECAST);
    }
}
