package com.calsalin.weather.bean.currentconditions;

public class CurrentConditionsWindSpeed {

    /**
     * Null when the answer carries no "Metric" wind speed.
     */
    private CurrentConditionsWindSpeedMetric metric;

    public CurrentConditionsWindSpeedMetric getMetric() {
        return metric;
    }
}
