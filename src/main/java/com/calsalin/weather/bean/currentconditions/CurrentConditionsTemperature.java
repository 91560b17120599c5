package com.calsalin.weather.bean.currentconditions;

public class CurrentConditionsTemperature {

    /**
     * Null when the answer carries no "Metric" object.
     */
    private CurrentConditionsTemperatureMetric metric;

    public CurrentConditionsTemperatureMetric getMetric() {
        return metric;
    }
}
