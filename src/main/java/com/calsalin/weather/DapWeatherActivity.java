/*
 * Shows a weather landing page with current conditions, a short forecast strip and one native ad.
 * The weather path runs from the saved coordinates to a location search, then the first location's
 * key, then current conditions, then a 10-day forecast, and finally the views; wherever a step
 * comes back empty, loadFromDatabase shows the stored data instead. The fields currentCondition,
 * forecast and weatherSource are set only when a condition and a forecast are both shown, and the
 * card click and unit toggle read them. The ad path loads a DuNativeAd; its listener fills the
 * shared ad views and uses placeAdLayout to swap adLayout in or out of an AdMob wrapper view,
 * depending on the ad's channel type. The float search window is hidden while this screen lives,
 * and its saved flag is written back in onDestroy.
 */
package com.calsalin.weather;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calsalin.weather.base.Config;
import com.calsalin.weather.base.LogHelper;
import com.calsalin.weather.base.SharedPrefsUtils;
import com.calsalin.weather.base.WeatherDao;
import com.calsalin.weather.base.WeatherDbHelper;
import com.calsalin.weather.base.WeatherUtils;
import com.calsalin.weather.bean.currentconditions.CurrentCondition;
import com.calsalin.weather.bean.currentconditions.CurrentConditionsTemperature;
import com.calsalin.weather.bean.currentconditions.CurrentConditionsTemperatureMetric;
import com.calsalin.weather.bean.currentconditions.CurrentConditionsWind;
import com.calsalin.weather.bean.forecasts.Forecast;
import com.calsalin.weather.bean.forecasts.ForecastsDailyForecasts;
import com.calsalin.weather.bean.locations.Location;
import com.calsalin.weather.floatdisplay.FloatDisplayController;
import com.calsalin.weather.view.MyHorizontalListView;
import com.calsalin.weather.view.MyScrollView;
import com.duapps.ad.AdError;
import com.duapps.ad.DuAdChoicesView;
import com.duapps.ad.DuAdListener;
import com.duapps.ad.DuAdMediaView;
import com.duapps.ad.DuClickCallback;
import com.duapps.ad.DuNativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;

import com.calsalin.weather.adapter.ForecastAdapter;
import com.calsalin.weather.api.WeatherApiClient;
import com.calsalin.weather.dialog.LoadingDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calsalin.weather.stats.StatsReporter;

import java.util.ArrayList;
import java.util.List;

/**
 * The weather card, the float layout and the unit button all share this activity's onClick, which
 * tells them apart by view id.
 */
public class DapWeatherActivity extends Activity implements View.OnClickListener {

    /**
     * Replaced in initAd before any ad is created. A value of 0 there means no ad is loaded at
     * all.
     */
    private int adPid = 137065;
    private static final String TAG = "DapWeatherActivity";
    private ImageView loadingView;
    private TextView temperatureText;
    private ImageView windArrow;
    private TextView windDirectionText;
    private TextView extraText;
    private TextView windSpeedText;
    private TextView humidityText;
    private TextView weatherText;
    private ImageView weatherIcon;
    private ImageView detailIcon;
    private MyHorizontalListView forecastList;
    private RelativeLayout backgroundLayout;
    private TextView detailText;
    private TextView locationText;
    private RelativeLayout weatherCard;
    private LinearLayout forecastLayout;
    private Forecast forecast;
    private CurrentCondition currentCondition;
    private ObjectAnimator spinAnimator;
    private SQLiteDatabase database;
    private MyScrollView scrollView;
    private Button unitToggleButton;
    DuNativeAd nativeAd;
    ImageLoader imageLoader;
    NativeContentAdView contentAdView;
    NativeAppInstallAdView installAdView;
    private TextView ctaText;
    private TextView adTitleText;
    private TextView adBodyText;
    private ImageView adImage;
    private ImageView adIcon;
    /**
     * Name of the intent extra that onNewIntent checks. A non-empty value makes it reload both the
     * weather and the ad.
     */
    public static String jumpExtraKey = "junp_this";
    private LinearLayout floatLayout;
    private RelativeLayout adLayout;
    private View adSlotView;
    private LinearLayout adContainer;
    private DuAdMediaView adMediaView;
    private int screenWidth;
    private int screenHeight;
    private LoadingDialog loadingDialog;
    /**
     * The saved float-window flag, read once in initFloatWindowState and written back in
     * onDestroy.
     */
    private boolean floatSearchShown;
    private boolean autoRefresh = true;
    /**
     * 1 means the shown data came from the database and 2 means it came from the network. It is 0
     * until something is shown, and the unit toggle passes it on to the stats report again.
     */
    private int weatherSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView. Once content has been added, the
        // platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dap_weather);
        // If opening fails, database stays null and is passed as it is to every later WeatherDao
        // query.
        try {
            database = WeatherDbHelper.getInstance(this).getReadableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String autoJump = getIntent().getStringExtra(jumpExtraKey);
        LogHelper.debug(TAG, "onCreate，直接进入");
        StatsReporter.reportShow(this, StatsReporter.Page.LANDING_PAGE);
        // initViews must run before loadWeather and before any ad callback, because both touch the
        // views it looks up.
        initViews();
        initAd();
        loadWeather();
        initFloatWindowState();
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String autoJump = intent.getStringExtra(jumpExtraKey);
        // Only a non-empty extra reloads. Any other new intent just falls through to the hide
        // below.
        if (!TextUtils.isEmpty(autoJump)) {
            LogHelper.debug(TAG, "onNewIntent,点击了通知栏");
            StatsReporter.reportShow(this, StatsReporter.Page.LANDING_PAGE);
            loadWeather();
            // nativeAd is null when initAd found a pid of 0 and returned early.
            if (nativeAd != null) {
                nativeAd.load();
            }
        }
        // Runs on every new intent, not only notification taps. The saved flag was already read
        // in onCreate, so only the forced hide is repeated here.
        FloatDisplayController.setFloatSerachWindowIsShow(getApplicationContext(), false);
    }

    /**
     * Keeps the flag first and then forces the window hidden, so onDestroy can put back the value
     * the user had.
     */
    private void initFloatWindowState() {
        //--悬浮窗显示开关判断
        floatSearchShown = SharedPrefsUtils.isFloatSearchWindowShow(this);
        LogHelper.debug(TAG, "isfloatSearchWindowShow_oncreate:" + floatSearchShown);
        FloatDisplayController.setFloatSerachWindowIsShow(getApplicationContext(), false);
    }

    /**
     * Picks the ad pid, creates the native ad, attaches the load listener and the click callbacks,
     * then starts the first load.
     */
    private void initAd() {
        adLayout = (RelativeLayout) findViewById(R.id.ad_layout);
        // The slot begins as adLayout itself. placeAdLayout later swaps whatever view holds this
        // slot.
        adSlotView = adLayout;
        //创建缓存单例对象
        LogHelper.debug(TAG, "you set cacheSize is " + 1);

        imageLoader = ImageLoader.getInstance();

        // Without a custom pid a fixed value is used. With one, the saved pid is read, and 0 from
        // storage stops all ad setup.
        if (!Config.useCustomPid) {
            adPid = 11095;
        } else {
            adPid = SharedPrefsUtils.getAdPid(this);
        }
        LogHelper.debug(TAG, "Pid:" + adPid);
        if (adPid == 0) {
            return;
        }
        nativeAd = new DuNativeAd(this, adPid, 1);

        if (nativeAd != null) {
            //设置广告监听
            nativeAd.setMobulaAdListener(adListener);
            //点击处理监听
            nativeAd.setProcessClickCallback(new DuClickCallback() {

                @Override
                public void onPreClick() {
                    // Both click callbacks go through runOnUiThread, so the loading dialog is
                    // shown and dismissed on the UI thread whichever thread the SDK calls from.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            showProgressDialog(getString(R.string.dap_weather_loading));
                        }
                    });
                }

                @Override
                public void onFinish() {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            dismissProgressDialog();
                        }
                    });
                }

            });
            //请求广告
            nativeAd.load();
        }
    }

    /**
     * Also caches the screen size, which showCurrentCondition compares against to decide whether
     * to show the forecast strip.
     */
    private void initViews() {
        screenWidth = WeatherUtils.getScreenWidth(this);
        screenHeight = WeatherUtils.getScreenHeight(this);
        temperatureText = (TextView) findViewById(R.id.temperature_text);
        windArrow = (ImageView) findViewById(R.id.wind_arrow);
        windDirectionText = (TextView) findViewById(R.id.wind_direction_text);
        extraText = (TextView) findViewById(R.id.extra_text);
        windSpeedText = (TextView) findViewById(R.id.wind_speed_text);
        humidityText = (TextView) findViewById(R.id.humidity_text);
        weatherText = (TextView) findViewById(R.id.weather_text);
        weatherIcon = (ImageView) findViewById(R.id.weather_icon);
        detailIcon = (ImageView) findViewById(R.id.detail_icon);
        forecastList = (MyHorizontalListView) findViewById(R.id.forecast_list);
        backgroundLayout = (RelativeLayout) findViewById(R.id.background_layout);
        detailText = (TextView) findViewById(R.id.detail_text);
        locationText = (TextView) findViewById(R.id.location_text);
        loadingView = (ImageView) findViewById(R.id.loading_view);
        weatherCard = (RelativeLayout) findViewById(R.id.weather_card);
        forecastLayout = (LinearLayout) findViewById(R.id.forecast_layout);
        scrollView = (MyScrollView) findViewById(R.id.scroll_view);
        unitToggleButton = (Button) findViewById(R.id.unit_toggle_button);
        ctaText = (TextView) findViewById(R.id.ad_call_to_action);
        adTitleText = (TextView) findViewById(R.id.ad_title);
        adBodyText = (TextView) findViewById(R.id.ad_body);
        adImage = (ImageView) findViewById(R.id.ad_image);
        adIcon = (ImageView) findViewById(R.id.ad_icon);
        adContainer = (LinearLayout) findViewById(R.id.ad_choices_container);
        adMediaView = (DuAdMediaView) findViewById(R.id.ad_media_view);
        //天气卡片设置点击事件
        weatherCard.setOnClickListener(this);
        //悬浮按钮
        floatLayout = (LinearLayout) findViewById(R.id.float_layout);
        floatLayout.setOnClickListener(this);
        // Returning false leaves the event unconsumed, so the scroll view still scrolls. The first
        // touch only reveals floatLayout if it is hidden.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (floatLayout != null && !floatLayout.isShown()) {
                    floatLayout.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });
        //单位转换
        unitToggleButton.setOnClickListener(this);

        // The button background shows the unit currently saved. The unit toggle in onClick keeps
        // it in step.
        boolean isMetric = SharedPrefsUtils.isCelsius(this);
        unitToggleButton.setBackgroundResource(isMetric ? R.drawable.btn_unit_celsius : R.drawable.btn_unit_fahrenheit);
    }

    /**
     * Shows the spinner, then resolves a location key from the saved coordinates and fetches
     * current conditions and a 10-day forecast. Without network, or if a request fails, it falls
     * back to the database. With no coordinates it leaves the spinner running.
     */
    private void loadWeather() {
        loadingView.setVisibility(View.VISIBLE);
        locationText.setVisibility(View.GONE);
        startLoadingAnimation();
        String latitude = SharedPrefsUtils.getLatitude(this);
        String longitude = SharedPrefsUtils.getLongitude(this);
        // With either coordinate empty, nothing is fetched and nothing is read from the database.
        if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
            if (WeatherUtils.isNetworkAvailable(this)) {
                LogHelper.debug(TAG, "有网络，拿线上数据");
                // The catch covers only exceptions thrown while the search is being issued.
                // Results, including empty ones, arrive later through the callback.
                try {
                    WeatherApiClient.getInstance(this).searchLocationsByGeoposition(latitude, longitude, new WeatherApiClient.ListCallback() {
                        @Override
                        public void onResult(List locations) {
                            onLocationsLoaded(locations);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    LogHelper.error(TAG, "天气加载失败:" + e.getMessage());
                    // This hides the spinner view, but the animator keeps running until
                    // loadFromDatabase finds a location name and stops it.
                    loadingView.setVisibility(View.GONE);
                    //做统计
                    StatsReporter.reportError(this, StatsReporter.Page.LANDING_PAGE, e.getMessage());
                    loadFromDatabase();
                }
            } else {
                LogHelper.debug(TAG, "没有网络，拿数据库数据");
                loadFromDatabase();
            }
        } else {
            LogHelper.debug(TAG, "经纬度是空");
        }
    }

    /**
     * Uses only the first location and saves its key before chaining the conditions and forecast
     * requests. If that location is null or its key is empty, nothing more happens and the spinner
     * keeps running.
     */
    private void onLocationsLoaded(List locations) {
        if (locations != null && locations.size() > 0) {
            final Location location = (Location) locations.get(0);

            if (location != null) {
                final String key = location.getKey();
                LogHelper.debug(TAG, "key:" + key);
                if (!TextUtils.isEmpty(key)) {
                    SharedPrefsUtils.setLocationKey(DapWeatherActivity.this, key);
                    WeatherApiClient.getInstance(DapWeatherActivity.this).getCurrentConditions(key, new WeatherApiClient.ListCallback() {
                        @Override
                        public void onResult(List list) {
                            // A null or empty conditions list falls back to the database. A
                            // non-empty list whose first entry is null ends the chain silently.
                            if (list != null && list.size() > 0) {
                                final CurrentCondition currentCondition = (CurrentCondition) list.get(0);
                                if (currentCondition != null) {
                                    // Ten days are requested, but showForecast keeps at most the
                                    // first six entries.
                                    WeatherApiClient.getInstance(DapWeatherActivity.this).getDailyForecasts(key, "10", new WeatherApiClient.ObjectCallback() {

                                        @Override
                                        public void onResult(Object data) {
                                            if (data != null) {
                                                Forecast forecastData = (Forecast) data;
                                                onForecast(forecastData);
                                            } else {
                                                loadFromDatabase();
                                            }
                                        }

                                        // A helper of this anonymous callback, not an override. It
                                        // is only ever reached with the non-null forecast from
                                        // onResult.
                                        public void onForecast(final Forecast object) {
                                            if (object != null) {
                                                forecast = object;
                                                LogHelper.debug(TAG, "update_view");

                                                loadingView.setVisibility(View.GONE);
                                                locationText.setVisibility(View.VISIBLE);
                                                stopLoadingAnimation();
                                                // Prefers the localized name and falls back to the
                                                // English one. If both are empty, the previous text
                                                // stays in place.
                                                String localizedName = location.getLocalizedName();
                                                if (!TextUtils.isEmpty(localizedName)) {
                                                    locationText.setText(localizedName);
                                                } else {
                                                    String englishName = location.getEnglishName();
                                                    if (!TextUtils.isEmpty(englishName)) {
                                                        locationText.setText(englishName);
                                                    }
                                                }
                                                // Assigned only after both requests succeed, so the
                                                // card click and the unit toggle always see a
                                                // condition and a forecast from the same fetch.
                                                DapWeatherActivity.this.currentCondition = currentCondition;
                                                weatherSource = 2;
                                                showCurrentCondition(currentCondition, 2);
                                                showForecast(object, 2);
                                            }
                                        }

                                    });
                                }
                            } else {
                                loadFromDatabase();
                            }
                        }

                    });
                }
            }
        } else {
            // The request failed: the stored data stands in.
            loadFromDatabase();
        }
    }

    /**
     * Turns the view once every 3000 ms and repeats without end. Each call builds a new animator
     * and replaces the reference stopLoadingAnimation checks.
     */
    private void startLoadingAnimation() {
        spinAnimator = ObjectAnimator.ofFloat(loadingView, "rotation", 0, 360);
        spinAnimator.setDuration(3000);
        spinAnimator.setRepeatCount(ValueAnimator.INFINITE);
        spinAnimator.start();
    }

    private void stopLoadingAnimation() {
        if (spinAnimator != null && spinAnimator.isRunning()) {
            // end() jumps to the final value of 360 degrees, so the icon stops upright rather than
            // at whatever angle it had reached.
            spinAnimator.end();
        }
    }

    /**
     * Shows stored data only when a condition and a forecast are both present. The location name
     * is handled separately. For example, with a stored location and condition but no forecast,
     * only the name appears. The spinner stops only if a non-empty name is found.
     */
    private void loadFromDatabase() {
        List locations = WeatherDao.queryLocations(DapWeatherActivity.this, database);
        List currentConditionObject = WeatherDao.queryCurrentConditions(DapWeatherActivity.this, database);
        Forecast data = WeatherDao.queryForecast(DapWeatherActivity.this, database);
        CurrentCondition currentCondition = null;
        if (currentConditionObject != null && currentConditionObject.size() > 0) {
            currentCondition = (CurrentCondition) currentConditionObject.get(0);
        } else {
            LogHelper.debug(TAG, "数据库中没有currentCondition数据");
        }
        if (data == null) {
            LogHelper.debug(TAG, "数据库中没有forecastData数据");
        }
        if (data != null && currentCondition != null) {
            this.currentCondition = currentCondition;
            showCurrentCondition(currentCondition, 1);
            forecast = data;
            weatherSource = 1;
            showForecast(forecast, 1);
        }
        if (locations != null && locations.size() > 0 && locations.get(0) != null) {
            String localizedName = ((Location) locations.get(0)).getLocalizedName();
            if (!TextUtils.isEmpty(localizedName)) {
                locationText.setText(localizedName);
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                locationText.setVisibility(View.VISIBLE);
                stopLoadingAnimation();
            } else {
                String englishName = ((Location) locations.get(0)).getEnglishName();
                if (!TextUtils.isEmpty(englishName)) {
                    locationText.setText(englishName);
                    if (loadingView != null) {
                        loadingView.setVisibility(View.GONE);
                    }
                    locationText.setVisibility(View.VISIBLE);
                    stopLoadingAnimation();
                }
            }
        }

    }

    /**
     * Keeps the non-null entries at indices 0 to 5, so at most six days are shown. For example, a
     * 10-entry array with index 3 null gives five items: 0, 1, 2, 4 and 5. A new adapter is set on
     * every call, so a unit toggle rebuilds the whole list.
     */
    private void showForecast(Forecast data, int sourceType) {
        if (data != null) {
            ForecastsDailyForecasts forecastsDailyForecasts[] = data.getDailyForecasts();
            if (forecastsDailyForecasts != null && forecastsDailyForecasts.length > 0) {
                List forecastsList = (List) new ArrayList();
                for (int i = 0; i < forecastsDailyForecasts.length; i++) {
                    if (forecastsDailyForecasts[i] != null && i <= 5)
                        forecastsList.add(forecastsDailyForecasts[i]);
                }
                forecastList.setListAdapter(new ForecastAdapter(this, forecastsList));
            }
        }

    }

    /**
     * Reports the data source on every call, including each unit toggle. It then fills
     * temperature, wind, humidity, text, icon and background, and picks the layout by screen
     * width.
     */
    private void showCurrentCondition(CurrentCondition currentCondition, int sourceType) {
        //做统计
        StatsReporter.reportDataSource(DapWeatherActivity.this, StatsReporter.Page.LANDING_PAGE, sourceType);
        CurrentConditionsTemperature temperature = currentCondition.getTemperature();
        if (temperature != null) {
            CurrentConditionsTemperatureMetric metric = temperature.getMetric();
            if (metric != null && temperatureText != null) {
                boolean isMetric = SharedPrefsUtils.isCelsius(this);
                // Celsius is shown as the WeatherUtils.roundTemperature result. Fahrenheit is
                // converted from that same rounded value, not from the raw reading.
                if (isMetric) {
                    temperatureText.setText(String.valueOf(WeatherUtils.roundTemperature(metric.getValue()) + "°"));
                } else {
                    temperatureText.setText(String.valueOf(WeatherUtils.celsiusToFahrenheit((double) WeatherUtils.roundTemperature(metric
                            .getValue())) + "°"));
                }

            }
        }
        CurrentConditionsWind currentConditionsWind = currentCondition.getWind();
        if (currentConditionsWind != null) {
            // Speed is taken from the metric reading and always shown converted to mph, whatever
            // unit the toggle has selected.
            int speed = currentConditionsWind.getSpeed().getMetric().getValue();
            String direction = currentConditionsWind.getDirection().getEnglish();
            windDirectionText.setText(direction);
            windArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_wind_arrow));
            // A duration of 0 applies the angle for the direction text at once, without a visible
            // turn.
            windArrow.animate().rotation(WeatherUtils.getWindDirectionAngle(direction)).setDuration(0);
            windSpeedText.setText(String.valueOf(WeatherUtils.kmhToMph(speed)) + "mph");
        }
        humidityText.setText(String.valueOf(currentCondition.getRelativeHumidity()) + "%");

        weatherText.setText(currentCondition.getWeatherText());
        Bitmap icon = WeatherUtils.getWeatherIcon(this, currentCondition.getWeatherIcon());
        if (icon != null) {
            weatherIcon.setImageBitmap(icon);
        }
        // The day flag alone picks between the day and night background colors.
        boolean isLight = currentCondition.getIsDayTime();
        if (isLight) {
            backgroundLayout.setBackgroundColor(getResources().getColor(R.color.day_background));
        } else {
            backgroundLayout.setBackgroundColor(getResources().getColor(R.color.night_background));
        }
        detailText.setVisibility(View.VISIBLE);
        detailIcon.setVisibility(View.VISIBLE);
        extraText.setVisibility(View.VISIBLE);
        // At 1074 px width or more, the ad slot gets fresh margins and the forecast strip is
        // shown; narrower screens hide the strip. The params are LinearLayout ones, so the view
        // holding the slot is expected to have a LinearLayout parent.
        if (screenWidth >= 1074) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = WeatherUtils.dip2px(this, 18.0F);
            params.leftMargin = WeatherUtils.dip2px(this, 10.0F);
            params.rightMargin = WeatherUtils.dip2px(this, 10.0F);
            adSlotView.setLayoutParams(params);
            forecastLayout.setVisibility(View.VISIBLE);
        } else {
            forecastLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the dialog on first use and reuses it afterwards, updating only its message.
     */
    private void showProgressDialog(String msg) {
        if (loadingDialog == null) {
            loadingDialog = createProgressDialog();
        }
        loadingDialog.setMessageText(msg);
        loadingDialog.show();
    }

    /**
     * Skips the dismiss once the activity is finishing, so the window is not touched while it is
     * being torn down.
     */
    protected void dismissProgressDialog() {
        if (!isFinishing() && loadingDialog != null)
            loadingDialog.dismiss();
    }

    /**
     * Cancelling only logs, and only when LogHelper is enabled. The ad click flow goes on
     * regardless.
     */
    private LoadingDialog createProgressDialog() {
        LoadingDialog dialog = new LoadingDialog(this);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                if (LogHelper.isEnabled())
                    LogHelper.debug(TAG, "User Canceled Dialog.");
            }
        });
        return dialog;
    }

    @Override
    public void onClick(View view) {
        // Both views open the current condition's mobile link. Before any data is shown, or with
        // an empty link, the click does nothing.
        if ((view.getId() == R.id.weather_card || view.getId() == R.id.float_layout)) {
            //点击天气卡片
            if (currentCondition != null && !TextUtils.isEmpty(currentCondition.getMobileLink())) {
                LogHelper.debug(TAG, "jump_url:" + currentCondition.getMobileLink());
                // A failure to open the link shows a toast instead, and no click is reported.
                try {
                    WeatherUtils.openUrl(DapWeatherActivity.this, currentCondition.getMobileLink());
                    StatsReporter.reportClick(DapWeatherActivity.this, StatsReporter.Page.LANDING_PAGE);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(DapWeatherActivity.this, getString(R.string.open_link_failed), Toast.LENGTH_SHORT).show();
                }
            }
        } else if (view.getId() == R.id.unit_toggle_button) {
            // onClick already runs on the UI thread, so runOnUiThread executes this at once rather
            // than posting it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Without both data objects the click does nothing, and the saved unit and the
                    // button stay unchanged.
                    if (forecast != null && currentCondition != null) {
                        boolean isMetric = !SharedPrefsUtils.isCelsius(DapWeatherActivity.this);
                        SharedPrefsUtils.setCelsius(DapWeatherActivity.this, Boolean.valueOf(isMetric));
                        unitToggleButton.setBackgroundResource(isMetric ? R.drawable.btn_unit_celsius : R.drawable.btn_unit_fahrenheit);
                        // Re-renders with the newly saved unit. showCurrentCondition re-reads the
                        // preference, so the saved unit must be written first.
                        showForecast(forecast, weatherSource);
                        showCurrentCondition(currentCondition, weatherSource);
                    }
                }
            });

        }

    }

    /**
     * A field initializer, so the listener already exists when initAd passes it to the ad during
     * onCreate.
     */
    DuAdListener adListener = new DuAdListener() {

        @Override
        public void onError(DuNativeAd ad, AdError error) {
            LogHelper.debug(TAG, "onError : " + error.getErrorCode());
        }

        @Override
        public void onClick(DuNativeAd ad) {
            LogHelper.debug(TAG, "onClick : click ad");
        }

        @Override
        public void onAdLoaded(final DuNativeAd ad) {
            LogHelper.debug(TAG, "onAdLoaded : " + ad.getTitle());
            // The result is moved to the UI thread because every step below changes views.
            runOnUiThread(new Runnable() {

                @SuppressWarnings("deprecation")
                public void run() {
                    // Empties both wrappers first, so adLayout has no parent left in them when
                    // placeAdLayout adds it again. A view can belong to only one parent.
                    if (installAdView != null) {
                        installAdView.removeAllViews();
                    }
                    if (contentAdView != null) {
                        contentAdView.removeAllViews();
                    }
                    adLayout.setVisibility(View.VISIBLE);

                    adTitleText.setText(ad.getTitle());
                    imageLoader.displayImage(ad.getIconUrl(), adIcon);
                    // An empty image URL clears the image, so a previous ad's picture does not
                    // stay on screen.
                    if (TextUtils.isEmpty(ad.getImageUrl())) {
                        adImage.setImageBitmap(null);
                    } else {
                        imageLoader.displayImage(ad.getImageUrl(), adImage);
                    }
                    adBodyText.setText(ad.getShortDesc());
                    ctaText.setText(ad.getCallToAction());

                    // Cleared on each load, so choices views from earlier loads do not pile up.
                    adContainer.removeAllViews();

                    int type = ad.getAdChannelType();
                    if (type == 4) {//Installed ad(admob)
                        // Each wrapper is created on first need and reused on later loads, which
                        // keeps placeAdLayout's identity check on adSlotView meaningful.
                        if (installAdView == null)
                            installAdView = new NativeAppInstallAdView(DapWeatherActivity.this);
                        installAdView.setHeadlineView(adTitleText);
                        installAdView.setIconView(adIcon);
                        installAdView.setBodyView(adBodyText);
                        installAdView.setImageView(adImage);
                        installAdView.setCallToActionView(ctaText);
                        placeAdLayout(installAdView);
                        if (nativeAd != null)
                            nativeAd.registerViewForInteraction(installAdView);
                    } else if (type == 5) {//Content-type ad(admob)
                        if (contentAdView == null)
                            contentAdView = new NativeContentAdView(DapWeatherActivity.this);
                        contentAdView.setHeadlineView(adTitleText);
                        contentAdView.setLogoView(adIcon);
                        contentAdView.setBodyView(adBodyText);
                        contentAdView.setCallToActionView(ctaText);
                        placeAdLayout(contentAdView);

                        if (nativeAd != null)
                            nativeAd.registerViewForInteraction(contentAdView);
                    } else {
                        // For any other type, the bare adLayout is put back in the slot before the
                        // ad is registered.
                        placeAdLayout(null);
                        if (type == 2) {
                            // Only type 2 shows the choices view and the media view, which then
                            // replaces the static image.
                            DuAdChoicesView fbAdChoicesView = new DuAdChoicesView(DapWeatherActivity.this, ad, true);
                            adContainer.addView(fbAdChoicesView);
                            adImage.setVisibility(View.GONE);
                            adMediaView.setVisibility(View.VISIBLE);
                            adMediaView.setAutoPlay(true);
                            adMediaView.setNativeAd(ad.getRealSource());
                        } else {
                            adImage.setVisibility(View.VISIBLE);
                            adMediaView.setVisibility(View.GONE);
                        }

                        // Here the click area is adLayout itself. Types 4 and 5 register their
                        // wrapper instead.
                        if (nativeAd != null)
                            nativeAd.registerViewForInteraction(adLayout);
                    }
                }
            });
        }
    };

    /**
     * Puts adLayout in the ad's place on the screen, inside wrapper (the AdMob view of types 4 and
     * 5) when one is given. The view in that place (adSlotView) takes over its layout params.
     */
    private void placeAdLayout(ViewGroup wrapper) {
        // On a first type 4 load, adSlotView is adLayout and slotView is installAdView. adLayout's
        // index in its parent is found, adLayout is removed, installAdView is inserted at that
        // index with adLayout's params, and adLayout is then added inside installAdView. A later
        // plain load reverses the swap.
        View slotView = wrapper != null ? wrapper : adLayout;
        if (adSlotView != slotView) {
            ViewGroup slot = (ViewGroup) adSlotView.getParent();
            int index = slot.indexOfChild(adSlotView);
            slot.removeView(adSlotView);
            slot.addView(slotView, index, adSlotView.getLayoutParams());
            adSlotView = slotView;
        }
        if (wrapper != null) {
            // adLayout goes inside the wrapper at wrap-content size. This works only because
            // onAdLoaded has already emptied the wrappers.
            wrapper.addView(adLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogHelper.debug(TAG, "isfloatSearchWindowShow:" + floatSearchShown);
        // Puts back the flag saved at creation, undoing the forced hide done in
        // initFloatWindowState and onNewIntent.
        FloatDisplayController.setFloatSerachWindowIsShow(getApplicationContext(), floatSearchShown);
    }
}
