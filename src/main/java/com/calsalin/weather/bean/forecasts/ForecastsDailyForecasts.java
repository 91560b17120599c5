package com.calsalin.weather.bean.forecasts;

/**
 * One day of the forecast: date, lowest and highest temperature (Celsius), daytime icon and text.
 */
public class ForecastsDailyForecasts {

    /** ISO 8601, e.g. 2024-05-01T07:00:00+00:00. */
    private String date;
    /**
     * Null when missing; temperatureRange then gives empty text.
     */
    private Temperature temperature;
    /**
     * Null leaves the row's icon and text unset.
     */
    private Day day;

    public String getDate() {
        return date;
    }

    public Temperature getTemperature() {
        return temperature;
    }

    public Day getDay() {
        return day;
    }

    public static class Temperature {
        private Value minimum;
        private Value maximum;

        public Value getMinimum() {
            return minimum;
        }

        public Value getMaximum() {
            return maximum;
        }
    }

    public static class Value {
        /**
         * 0.0 when the key is missing.
         */
        private double value;

        public double getValue() {
            return value;
        }
    }

    public static class Day {
        /**
         * 0 when missing, which maps to the rain icon.
         */
        private int icon;
        private String iconPhrase;

        public int getIcon() {
            return icon;
        }

        public String getIconPhrase() {
            return iconPhrase;
        }
    }
}
