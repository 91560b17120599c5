package com.calsalin.weather.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsalin.weather.R;
import com.calsalin.weather.base.WeatherUtils;
import com.calsalin.weather.bean.forecasts.ForecastsDailyForecasts;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * One forecast day: weekday, icon, text and highest/lowest temperature in the chosen unit.
 */
public class ForecastAdapter extends BaseAdapter {

    private final Context context;
    private final List<ForecastsDailyForecasts> days;

    public ForecastAdapter(Context context, List<ForecastsDailyForecasts> days) {
        this.context = context;
        this.days = days;
    }

    @Override
    public int getCount() {
        return days.size();
    }

    @Override
    public Object getItem(int position) {
        return days.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row view when the list offers one.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.weather_forecast_item, parent, false);
        ForecastsDailyForecasts day = days.get(position);
        ((TextView) view.findViewById(R.id.weather_forecast_day)).setText(weekday(day.getDate()));
        // A day without a daytime part leaves icon and text unset.
        if (day.getDay() != null) {
            ((ImageView) view.findViewById(R.id.weather_forecast_icon))
                    .setImageResource(WeatherUtils.getWeatherIconRes(day.getDay().getIcon()));
            ((TextView) view.findViewById(R.id.weather_forecast_text)).setText(day.getDay().getIconPhrase());
        }
        ((TextView) view.findViewById(R.id.weather_forecast_temperature)).setText(temperatureRange(context, day));
        return view;
    }

    /** A day's highest/lowest temperature in the chosen unit, e.g. "22°/12°". */
    public static String temperatureRange(Context context, ForecastsDailyForecasts day) {
        ForecastsDailyForecasts.Temperature temperature = day.getTemperature();
        if (temperature == null || temperature.getMaximum() == null || temperature.getMinimum() == null) {
            // Empty text when either end of the range is missing.
            return "";
        }
        // Maximum first: 22.4 and 11.6 give "22°/12°" in Celsius, "72°/54°" in Fahrenheit.
        return WeatherUtils.formatTemperature(context, temperature.getMaximum().getValue()) + "/"
                + WeatherUtils.formatTemperature(context, temperature.getMinimum().getValue());
    }

    private static String weekday(String date) {
        try {
            // Parsing in Locale.US keeps the digits readable under any locale; the weekday name
            // follows the device locale. parse reads only the leading yyyy-MM-dd, so
            // "2024-05-01T07:00:00+00:00" gives that date's weekday and ignores time and offset.
            return new SimpleDateFormat("EEE", Locale.getDefault())
                    .format(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(String.valueOf(date)));
        } catch (ParseException e) {
            // An unparseable date, or null (read as "null" after String.valueOf), is returned as
            // it came.
            return date;
        }
    }
}
