package com.calsalin.weather.base;

/**
 * Settings of the weather SDK.
 */
public class Config {

    /** Set by DapWeather.init: the landing page then uses the ad pid the app passed in. */
    public static boolean useCustomPid;
}
