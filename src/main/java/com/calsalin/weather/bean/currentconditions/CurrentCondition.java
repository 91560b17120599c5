package com.calsalin.weather.bean.currentconditions;

/**
 * The current weather at a location (the "current conditions" answer), metric values.
 */
public class CurrentCondition {

    /**
     * Filled by Gson from upper camel case keys ("WeatherText", "IsDayTime"); a missing key leaves
     * null, 0 or false.
     */
    private String weatherText;
    private int weatherIcon;
    private boolean isDayTime;
    /**
     * Null when the answer has no temperature.
     */
    private CurrentConditionsTemperature temperature;
    private int relativeHumidity;
    private CurrentConditionsWind wind;
    private String mobileLink;

    public String getWeatherText() {
        return weatherText;
    }

    public int getWeatherIcon() {
        return weatherIcon;
    }

    public boolean getIsDayTime() {
        return isDayTime;
    }

    public CurrentConditionsTemperature getTemperature() {
        return temperature;
    }

    public int getRelativeHumidity() {
        return relativeHumidity;
    }

    public CurrentConditionsWind getWind() {
        return wind;
    }

    /** The page with this weather's details, opened from the weather card. */
    public String getMobileLink() {
        return mobileLink;
    }
}
