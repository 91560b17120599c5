package com.calsalin.weather.bean.currentconditions;

/**
 * A wind speed in km/h. The server sends a decimal; the screen shows whole numbers.
 */
public class CurrentConditionsWindSpeedMetric {

    private double value;

    /**
     * Halves round up: 12.5 gives 13, 12.4 gives 12.
     */
    public int getValue() {
        return (int) Math.round(value);
    }
}
