package com.calsalin.weather;

import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.calsalin.weather.api.WeatherApiClient;
import com.calsalin.weather.base.Config;
import com.calsalin.weather.base.LogHelper;
import com.calsalin.weather.base.SharedPrefsUtils;
import com.calsalin.weather.bean.locations.Location;
import com.calsalin.weather.notification.DapWeatherNotification;

import java.util.List;

/**
 * Entry point of the weather SDK: the landing page's ad place, and the periodic update that stores
 * the device's position, fetches its weather (kept in WeatherDao) and shows it in the notification.
 */
public class DapWeather {

    private static final String TAG = "DapWeather";
    private static Handler handler;
    private static Runnable updater;

    /** pid: the ad place of the landing page. */
    public static void init(Context context, int pid) {
        // The pid persists in preferences, but useCustomPid lives only in memory, so init must run
        // again in each new process.
        SharedPrefsUtils.setAdPid(context, pid);
        Config.useCustomPid = true;
    }

    /** Updates now and then every seconds while the process lives. */
    public static void setLocationUpdateTime(Context context, final int seconds) {
        // Only the application context is kept, since the static updater outlives any activity.
        final Context app = context.getApplicationContext();
        if (handler != null) {
            // Drops the earlier loop so only one update cycle runs at a time.
            handler.removeCallbacks(updater);
        }
        handler = new Handler(Looper.getMainLooper());
        updater = new Runnable() {
            @Override
            public void run() {
                updateWeather(app);
                // Long arithmetic: a day of 86400 seconds is 86,400,000 ms.
                handler.postDelayed(this, seconds * 1000L);
            }
        };
        // The first update runs now on the calling thread; later ones run on the main thread.
        updater.run();
    }

    private static void updateWeather(final Context context) {
        // A fresh fix is stored first; without one, the position stored by an earlier update is
        // used.
        storeLastKnownLocation(context);
        String latitude = SharedPrefsUtils.getLatitude(context);
        String longitude = SharedPrefsUtils.getLongitude(context);
        if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
            LogHelper.debug(TAG, "no position yet");
            return;
        }
        final WeatherApiClient client = WeatherApiClient.getInstance(context);
        client.searchLocationsByGeoposition(latitude, longitude, new WeatherApiClient.ListCallback() {
            @Override
            public void onResult(List locations) {
                if (locations == null || locations.isEmpty()) {
                    return;
                }
                // Only the first location found is used; its key is kept and drives the next two
                // requests.
                final String key = ((Location) locations.get(0)).getKey();
                SharedPrefsUtils.setLocationKey(context, key);
                client.getCurrentConditions(key, new WeatherApiClient.ListCallback() {
                    @Override
                    public void onResult(List conditions) {
                        if (conditions == null || conditions.isEmpty()) {
                            return;
                        }
                        // Ten days of forecast. Each request starts only after the one before
                        // returned data.
                        client.getDailyForecasts(key, "10", new WeatherApiClient.ObjectCallback() {
                            @Override
                            public void onResult(Object forecast) {
                                // Called whatever the forecast result, including null after a
                                // failed request.
                                DapWeatherNotification.getInstance(context).update();
                            }
                        });
                    }
                });
            }
        });
    }

    /** Stores the newest last known position of the enabled location providers. */
    private static void storeLastKnownLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            android.location.Location newest = null;
            for (String provider : manager.getProviders(true)) {
                android.location.Location location = manager.getLastKnownLocation(provider);
                // Keeps the fix with the latest timestamp across all enabled providers.
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
            if (newest != null) {
                SharedPrefsUtils.setLatLon(context, String.valueOf(newest.getLatitude()), String.valueOf(newest.getLongitude()));
            }
        } catch (SecurityException e) {
            // Without the permission nothing is stored and the earlier position stays.
            LogHelper.error(TAG, "no location permission");
        }
    }
}
