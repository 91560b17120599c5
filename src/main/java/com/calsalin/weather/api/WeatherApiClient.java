package com.calsalin.weather.api;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.calsalin.weather.base.LogHelper;
import com.calsalin.weather.base.WeatherDao;
import com.jallaren.antivirus.common.AppBuildConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The weather server's client: location of a geoposition, current conditions and daily forecast
 * of a location key. Each answer is kept in WeatherDao for offline use. Results arrive on the main
 * thread; a failed request (error status, timeout, unreadable answer) gives null.
 */
public class WeatherApiClient {

    private static final String TAG = "WeatherApiClient";
    private static final String BASE_URL = "https://dataservice.accuweather.com";
    private static final int TIMEOUT_MS = 10000;
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private static WeatherApiClient instance;
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface ListCallback {
        void onResult(List list);
    }

    public interface ObjectCallback {
        void onResult(Object data);
    }

    private WeatherApiClient(Context context) {
        this.context = context;
    }

    public static synchronized WeatherApiClient getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new WeatherApiClient(app);
        }
        return instance;
    }

    public void searchLocationsByGeoposition(String latitude, String longitude, ListCallback callback) {
        request("/locations/v1/cities/geoposition/search?q=" + Uri.encode(latitude + "," + longitude),
                WeatherDao.LOCATIONS, callback, null);
    }

    public void getCurrentConditions(String key, ListCallback callback) {
        request("/currentconditions/v1/" + Uri.encode(key) + "?details=true", WeatherDao.CURRENT_CONDITIONS, callback, null);
    }

    public void getDailyForecasts(String key, String days, ObjectCallback callback) {
        request("/forecasts/v1/daily/" + Uri.encode(days) + "day/" + Uri.encode(key) + "?metric=true",
                WeatherDao.FORECAST, null, callback);
    }

    private void request(String path, final String kind, final ListCallback listCallback, final ObjectCallback objectCallback) {
        String query = (path.contains("?") ? "&" : "?") + "language=" + Uri.encode(Locale.getDefault().toLanguageTag());
        final String url = AppBuildConfig.serverUrl(BASE_URL + path + query);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Object result = fetch(url, kind);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listCallback != null) {
                            listCallback.onResult((List) result);
                        } else {
                            objectCallback.onResult(result);
                        }
                    }
                });
            }
        });
    }

    private Object fetch(String url, String kind) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    LogHelper.error(TAG, url + " answered " + connection.getResponseCode());
                    return null;
                }
                String json = read(connection.getInputStream());
                Object result = WeatherDao.parse(kind, json);
                if (result != null) {
                    WeatherDao.save(context, kind, json);
                }
                return result;
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            LogHelper.error(TAG, url + " failed: " + e);
            return null;
        }
    }

    private static String read(InputStream in) throws java.io.IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
