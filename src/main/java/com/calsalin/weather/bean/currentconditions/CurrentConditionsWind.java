package com.calsalin.weather.bean.currentconditions;

public class CurrentConditionsWind {

    /**
     * Either part is null when the answer lacks it.
     */
    private CurrentConditionsWindDirection direction;
    private CurrentConditionsWindSpeed speed;

    public CurrentConditionsWindDirection getDirection() {
        return direction;
    }

    public CurrentConditionsWindSpeed getSpeed() {
        return speed;
    }
}
