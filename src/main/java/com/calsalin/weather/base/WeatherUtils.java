package com.calsalin.weather.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.calsalin.weather.R;

import java.util.Arrays;
import java.util.List;

public class WeatherUtils {

    private static final List<String> COMPASS_POINTS = Arrays.asList("N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE",
            "S", "SSW", "SW", "WSW", "W", "WNW", "NW", "NNW");

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 rounds to the nearest pixel: 15 dp at density 1.5 gives 22.5, stored as 23.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service counts as no network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static int roundTemperature(double celsius) {
        // Math.round rounds halves up, so -2.5 gives -2 and 2.5 gives 3.
        return (int) Math.round(celsius);
    }

    public static int celsiusToFahrenheit(double celsius) {
        // e.g. 21 gives 69.8, returned as 70.
        return (int) Math.round(celsius * 9 / 5 + 32);
    }

    /** A Celsius temperature as whole degrees in the chosen unit, e.g. "21°" or "70°". */
    public static String formatTemperature(Context context, double celsius) {
        int rounded = roundTemperature(celsius);
        // The value is rounded before converting, so 21.4 becomes 21, then 70 in Fahrenheit.
        return (SharedPrefsUtils.isCelsius(context) ? rounded : celsiusToFahrenheit(rounded)) + "°";
    }

    public static int kmhToMph(int kmh) {
        // 10 km/h gives 6.21, returned as 6.
        return (int) Math.round(kmh / 1.609344);
    }

    /** The angle, clockwise from north, of a 16-point compass name; 0 for an unknown name. */
    public static float getWindDirectionAngle(String direction) {
        int index = COMPASS_POINTS.indexOf(direction);
        // Each point is 22.5 degrees on from the last: "E" gives 90, "NNW" 337.5. Unknown or null
        // names read as north.
        return index < 0 ? 0 : index * 22.5f;
    }

    /** The drawable of a weather icon code (1-5 sun, 6-11 cloud, 19-29 and 43-44 snow, 33-38 night, else rain). */
    public static int getWeatherIconRes(int code) {
        if (code >= 1 && code <= 5) {
            return R.drawable.weather_icon_sun;
        } else if (code >= 6 && code <= 11) {
            return R.drawable.weather_icon_cloud;
        } else if ((code >= 19 && code <= 29) || code >= 43) {
            return R.drawable.weather_icon_snow;
        } else if (code >= 33 && code <= 38) {
            return R.drawable.weather_icon_night;
        }
        // Codes outside the listed ranges, including 0 from a missing icon field, get rain.
        return R.drawable.weather_icon_rain;
    }

    public static Bitmap getWeatherIcon(Context context, int code) {
        Drawable drawable = context.getResources().getDrawable(getWeatherIconRes(code));
        // A 48 dp square, e.g. 144 pixels at density 3.
        int size = dip2px(context, 48);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, size, size);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Opens url in a browser; throws if no app can open it. */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Needed because context may not be an activity, e.g. the application or a service.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
