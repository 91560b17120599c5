package com.calsalin.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsalin.weather.base.SharedPrefsUtils;
import com.calsalin.weather.notification.DapWeatherNotification;
import com.duapps.ad.DuNativeAd;
import com.duapps.ad.entity.strategy.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.function.Supplier;

import stubs.server.StubServer;
import stubs.server.WeatherHandler;

/** The weather landing page, opened from the weather notification, against the weather stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w1100dp-h800dp")
public class DapWeatherActivityTest {

    private Application app;
    private WeatherHandler weather;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        weather = new WeatherHandler().put(40.71, -74.01, new WeatherHandler.Place("349727", "Springfield", 21.4, "Sunny")
                .day("2024-05-01", 12, 22, 1, "Sunny").day("2024-05-02", 13, 24, 7, "Cloudy")
                .day("2024-05-03", 10, 18, 12, "Showers").day("2024-05-04", 9, 17, 12, "Showers")
                .day("2024-05-05", 11, 20, 2, "Sunny").day("2024-05-06", 12, 21, 3, "Sunny")
                .day("2024-05-07", 14, 25, 1, "Sunny"));
        server = weather.registerOn(new StubServer()).start();
        // The device is at the place the server knows.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Location position = new Location(LocationManager.NETWORK_PROVIDER);
        position.setLatitude(40.71);
        position.setLongitude(-74.01);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, position);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void notificationOpensScreenWithServerWeatherForDevicePosition() {
        Activity activity = openFromNotification();
        assertEquals("21°", text(activity, R.id.temperature_text));
        assertEquals("Sunny", text(activity, R.id.weather_text));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.forecast_layout).getVisibility());
        ViewGroup forecast = activity.findViewById(R.id.forecast_list);
        assertEquals(6, forecast.getChildCount());
        assertEquals("22°/12°", text(forecast.getChildAt(0), R.id.weather_forecast_temperature));
        // One request chain for the update behind the notification, one for the screen.
        assertEquals(2, weather.requestCount("/currentconditions/v1/"));
    }

    @Test
    public void unitToggleSwitchesToFahrenheit() {
        Activity activity = openFromNotification();
        activity.findViewById(R.id.unit_toggle_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("70°", text(activity, R.id.temperature_text));
        assertEquals("72°/54°", text(((ViewGroup) activity.findViewById(R.id.forecast_list)).getChildAt(0),
                R.id.weather_forecast_temperature));
        assertFalse(SharedPrefsUtils.isCelsius(app));
    }

    @Test
    public void storedWeatherShownWhenServerFails() {
        Notification notification = showNotification();
        weather.setFailing(true);
        Activity activity = Robolectric.buildActivity(DapWeatherActivity.class,
                shadowOf(notification.contentIntent).getSavedIntent()).setup().get();
        waitFor(() -> "Springfield".equals(text(activity, R.id.location_text)) ? true : null);
        assertEquals("21°", text(activity, R.id.temperature_text));
        assertEquals(View.GONE, activity.findViewById(R.id.loading_view).getVisibility());
    }

    @Test
    public void floatWindowSettingIsRestoredAfterASecondNotificationTap() {
        SharedPrefsUtils.setFloatSearchWindowShow(app, true);
        Intent tap = shadowOf(showNotification().contentIntent).getSavedIntent();
        ActivityController<DapWeatherActivity> screen = Robolectric.buildActivity(DapWeatherActivity.class, tap).setup();
        assertFalse(SharedPrefsUtils.isFloatSearchWindowShow(app));
        screen.newIntent(tap).destroy();
        assertTrue(SharedPrefsUtils.isFloatSearchWindowShow(app));
    }

    @Test
    public void admobInstallAdOfThePlaceGivenAtInitIsShownInItsWrapper() {
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
        DapWeather.init(app, 149466);
        DuNativeAd.setNextAd(149466, new NativeAd("Fast VPN", "Browse safely", "Install", null, null, 4));
        Activity activity = openFromNotification();
        View adLayout = activity.findViewById(R.id.ad_layout);
        assertTrue(adLayout.getParent() instanceof NativeAppInstallAdView);
        assertTrue(adLayout.isShown());
        assertEquals("Fast VPN", text(activity, R.id.ad_title));
    }

    private Notification showNotification() {
        DapWeather.setLocationUpdateTime(app, 28800);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = waitFor(() -> shadowOf(manager).getNotification(DapWeatherNotification.NOTIFICATION_ID));
        assertEquals("Springfield", notification.extras.getString(Notification.EXTRA_TITLE));
        return notification;
    }

    /** Taps the weather notification and waits until the screen shows the server's city. */
    private Activity openFromNotification() {
        Activity activity = Robolectric.buildActivity(DapWeatherActivity.class,
                shadowOf(showNotification().contentIntent).getSavedIntent()).setup().get();
        waitFor(() -> "Springfield".equals(text(activity, R.id.location_text)) ? true : null);
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until value gives non-null (server answers arrive on worker threads). */
    private static <T> T waitFor(Supplier<T> value) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.get();
            if (result != null) {
                return result;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }
}
