package com.calsalin.weather.bean.currentconditions;

public class CurrentConditionsWindDirection {

    /** One of the 16 compass points ("N", "NNE" ... "NNW"). */
    private String english;

    /**
     * Null when missing; getWindDirectionAngle then gives 0, north.
     */
    public String getEnglish() {
        return english;
    }
}
