package com.calsalin.weather.bean.currentconditions;

/**
 * A temperature in degrees Celsius.
 */
public class CurrentConditionsTemperatureMetric {

    /**
     * 0.0 when the key is missing, shown as 0°.
     */
    private double value;

    public double getValue() {
        return value;
    }
}
