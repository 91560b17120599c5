package com.calsalin.weather.bean.locations;

/**
 * A city found for a geoposition (the "locations" answer).
 */
public class Location {

    /**
     * Filled from the locations answer; only the getters below read these fields.
     */
    private String key;
    private String localizedName;
    private String englishName;

    public String getKey() {
        return key;
    }

    /**
     * May be null, and the notification's city name then falls back to the English name.
     */
    public String getLocalizedName() {
        return localizedName;
    }

    public String getEnglishName() {
        return englishName;
    }
}
