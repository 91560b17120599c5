package com.calsalin.weather.bean.forecasts;

/**
 * The daily forecast of a location (the "daily forecasts" answer), first day first.
 */
public class Forecast {

    /**
     * Null when the answer has no "DailyForecasts" array.
     */
    private ForecastsDailyForecasts[] dailyForecasts;

    public ForecastsDailyForecasts[] getDailyForecasts() {
        return dailyForecasts;
    }
}
