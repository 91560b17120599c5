package com.calsalin.weather.notification;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;

import com.calsalin.weather.DapWeatherActivity;
import com.calsalin.weather.R;
import com.calsalin.weather.adapter.ForecastAdapter;
import com.calsalin.weather.base.SharedPrefsUtils;
import com.calsalin.weather.base.WeatherDao;
import com.calsalin.weather.base.WeatherDbHelper;
import com.calsalin.weather.base.WeatherUtils;
import com.calsalin.weather.bean.currentconditions.CurrentCondition;
import com.calsalin.weather.bean.forecasts.Forecast;
import com.calsalin.weather.bean.forecasts.ForecastsDailyForecasts;
import com.calsalin.weather.bean.locations.Location;
import com.jallaren.antivirus.util.ActivityLifecycleBase;

import java.util.List;

/**
 * The weather notification: city, temperature and weather of the stored data, opening the
 * landing page (DapWeatherActivity) when tapped. Its settings are stored.
 */
public class DapWeatherNotification {

    public interface WeatherNotificationListener {
        void onClick(int clickType);

        void onShow(int clickType);
    }

    /**
     * One fixed id, so every update replaces the same notification and cancel(NOTIFICATION_ID)
     * removes it.
     */
    public static final int NOTIFICATION_ID = 20180;
    /** Value of DapWeatherActivity.jumpExtraKey in the notification's intent. */
    public static final String FROM_NOTIFICATION = "notification";
    private static final String CHANNEL_ID = "dap_weather";
    private static final String ONGOING = "notification_ongoing";
    private static final String STYLE = "notification_style";
    private static final String CLOSED = "notification_closed";
    private static final String PUSH_ELEVATING = "push_elevating_temperature";
    private static final String PUSH_TODAY_TOMORROW = "push_today_tomorrow_weather";
    private static final String LAST_TEMPERATURE = "notification_last_temperature";
    /** A change of at least this many degrees Celsius since the last notice is pushed as an alert. */
    private static final int ELEVATING_DEGREES = 5;

    private static DapWeatherNotification instance;
    private final Context context;
    private WeatherNotificationListener listener;

    private DapWeatherNotification(Context context) {
        this.context = context;
        // A tap on the notification starts the landing page with the notification's extra.
        ((Application) context).registerActivityLifecycleCallbacks(new ActivityLifecycleBase() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // A null savedInstanceState skips recreations such as rotation, so one tap is
                // reported once.
                if (activity instanceof DapWeatherActivity && savedInstanceState == null && listener != null
                        && FROM_NOTIFICATION.equals(activity.getIntent().getStringExtra(DapWeatherActivity.jumpExtraKey))) {
                    // Default style 1, the same default onShow reports.
                    listener.onClick(prefs().getInt(STYLE, 1));
                }
            }
        });
    }

    public static synchronized DapWeatherNotification getInstance(Context context) {
        Context app = context.getApplicationContext();
        // A different application context builds a new instance, which starts without a listener
        // and registers its own callback.
        if (instance == null || instance.context != app) {
            instance = new DapWeatherNotification(app);
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return SharedPrefsUtils.getPrefs(context);
    }

    public void setNotificationClickListener(WeatherNotificationListener listener) {
        this.listener = listener;
    }

    public void setOngoing(boolean ongoing) {
        prefs().edit().putBoolean(ONGOING, ongoing).apply();
    }

    public void setNotificationStyle(int style) {
        prefs().edit().putInt(STYLE, style).apply();
    }

    /** closed: no notification is shown, and one on screen is removed; reopened, the stored weather shows. */
    public void setClosedNotification(boolean closed) {
        prefs().edit().putBoolean(CLOSED, closed).apply();
        if (closed) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        } else {
            update();
        }
    }

    public void setPushElevatingTemperature(boolean push) {
        prefs().edit().putBoolean(PUSH_ELEVATING, push).apply();
    }

    public void setPushTodayTomorrowWeather(boolean push) {
        prefs().edit().putBoolean(PUSH_TODAY_TOMORROW, push).apply();
    }

    /** Shows the stored weather, unless the notification is closed or nothing is stored. */
    public void update() {
        SQLiteDatabase db = WeatherDbHelper.getInstance(context).getReadableDatabase();
        List conditions = WeatherDao.queryCurrentConditions(context, db);
        // The database is read before the closed check, but nothing is posted when closed or when
        // no condition is stored.
        if (prefs().getBoolean(CLOSED, false) || conditions == null || conditions.isEmpty()) {
            return;
        }
        CurrentCondition condition = (CurrentCondition) conditions.get(0);
        // Rounded first, so both the text and the change check use whole degrees.
        int celsius = WeatherUtils.roundTemperature(condition.getTemperature().getMetric().getValue());
        String text = WeatherUtils.formatTemperature(context, celsius) + " " + condition.getWeatherText();
        Forecast forecast = WeatherDao.queryForecast(context, db);
        ForecastsDailyForecasts[] days = forecast == null ? null : forecast.getDailyForecasts();
        // Needs at least two days: index 0 is today, index 1 tomorrow.
        if (prefs().getBoolean(PUSH_TODAY_TOMORROW, false) && days != null && days.length > 1) {
            text += "\n" + context.getString(R.string.weather_today_tomorrow,
                    ForecastAdapter.temperatureRange(context, days[0]), ForecastAdapter.temperatureRange(context, days[1]));
        }
        // The first update never alerts, because no last temperature is stored yet. Example: last
        // 18, now 24, difference 6 >= 5, so this update alerts.
        boolean sharpChange = prefs().getBoolean(PUSH_ELEVATING, false) && prefs().contains(LAST_TEMPERATURE)
                && Math.abs(celsius - prefs().getInt(LAST_TEMPERATURE, celsius)) >= ELEVATING_DEGREES;
        // Stored even while alerts are off, so turning them on compares against the latest value,
        // not an old one.
        prefs().edit().putInt(LAST_TEMPERATURE, celsius).apply();

        // SINGLE_TOP reuses a landing page already on top; onActivityCreated does not run then, so
        // no onClick is reported.
        Intent intent = new Intent(context, DapWeatherActivity.class)
                .putExtra(DapWeatherActivity.jumpExtraKey, FROM_NOTIFICATION)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // Channels are required from Android O; creating one with an existing id adds no second
        // channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.weather_notification_channel), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // An ongoing notification cannot be swiped away and stays after a tap.
        boolean ongoing = prefs().getBoolean(ONGOING, false);
        builder.setSmallIcon(WeatherUtils.getWeatherIconRes(condition.getWeatherIcon()))
                .setContentTitle(cityName(WeatherDao.queryLocations(context, db)))
                .setContentText(text)
                .setStyle(new Notification.BigTextStyle().bigText(text))
                .setOngoing(ongoing)
                .setAutoCancel(!ongoing)
                .setOnlyAlertOnce(!sharpChange)
                .setContentIntent(PendingIntent.getActivity(context, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        manager.notify(NOTIFICATION_ID, builder.build());
        if (listener != null) {
            listener.onShow(prefs().getInt(STYLE, 1));
        }
    }

    /**
     * A null result leaves the notification without a title.
     */
    private static String cityName(List locations) {
        if (locations == null || locations.isEmpty()) {
            return null;
        }
        Location location = (Location) locations.get(0);
        // Localized name first, English name when it is missing.
        return location.getLocalizedName() != null ? location.getLocalizedName() : location.getEnglishName();
    }
}
