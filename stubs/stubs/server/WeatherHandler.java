/*
 * Stand-in for the weather server (AccuWeather v1 style JSON) the weather module
 * (com.calsalin.weather.api.WeatherApiClient) asks: the city of a geoposition, its current
 * conditions and its daily forecast, answered from the places a test or a try puts in.
 * Unknown positions and keys get 404; setFailing(true) makes every request answer 500.
 */
package stubs.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class WeatherHandler implements HttpHandler {

    static final String LOCATIONS = "/locations/v1/";
    static final String CURRENT_CONDITIONS = "/currentconditions/v1/";
    static final String FORECASTS = "/forecasts/v1/daily/";

    /** A city with its weather; temperatures in degrees Celsius, wind in km/h. */
    public static class Place {
        public final String key;
        public final String name;
        public final double temperature;
        public final String weatherText;
        public int weatherIcon = 1;
        public boolean dayTime = true;
        public int humidity = 50;
        public String windDirection = "N";
        public double windSpeed = 10;
        public String mobileLink;
        final List<Object> days = new ArrayList<>();

        public Place(String key, String name, double temperature, String weatherText) {
            this.key = key;
            this.name = name;
            this.temperature = temperature;
            this.weatherText = weatherText;
        }

        /** Adds the next forecast day (date as yyyy-MM-dd). */
        public Place day(String date, double min, double max, int icon, String phrase) {
            days.add(map("Date", date + "T07:00:00+00:00",
                    "Temperature", map("Minimum", map("Value", min), "Maximum", map("Value", max)),
                    "Day", map("Icon", icon, "IconPhrase", phrase)));
            return this;
        }
    }

    private final Gson gson = new Gson();
    private final Map<String, Place> byPosition = new ConcurrentHashMap<>();
    private final Map<String, Place> byKey = new ConcurrentHashMap<>();
    private final Map<String, AtomicInteger> requests = new ConcurrentHashMap<>();
    private volatile boolean failing;

    public WeatherHandler put(double latitude, double longitude, Place place) {
        byPosition.put(latitude + "," + longitude, place);
        byKey.put(place.key, place);
        return this;
    }

    public void setFailing(boolean failing) {
        this.failing = failing;
    }

    /** How many requests came under a path prefix, e.g. "/currentconditions/v1/". */
    public int requestCount(String prefix) {
        AtomicInteger count = requests.get(prefix);
        return count == null ? 0 : count.get();
    }

    public StubServer registerOn(StubServer server) {
        return server.register(LOCATIONS, this).register(CURRENT_CONDITIONS, this).register(FORECASTS, this);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String prefix = exchange.getHttpContext().getPath();
        requests.computeIfAbsent(prefix, p -> new AtomicInteger()).incrementAndGet();
        if (failing) {
            StubServer.reply(exchange, 500, null);
            return;
        }
        String[] path = exchange.getRequestURI().getPath().substring(prefix.length()).split("/");
        Object answer = null;
        if (LOCATIONS.equals(prefix)) {
            Place place = byPosition.get(position(query(exchange).get("q")));
            answer = place == null ? null : map("Key", place.key, "LocalizedName", place.name, "EnglishName", place.name);
        } else if (CURRENT_CONDITIONS.equals(prefix)) {
            Place place = byKey.get(path[0]);
            answer = place == null ? null : Collections.singletonList(map("WeatherText", place.weatherText,
                    "WeatherIcon", place.weatherIcon, "IsDayTime", place.dayTime,
                    "Temperature", map("Metric", map("Value", place.temperature)),
                    "RelativeHumidity", place.humidity,
                    "Wind", map("Direction", map("English", place.windDirection),
                            "Speed", map("Metric", map("Value", place.windSpeed))),
                    "MobileLink", place.mobileLink));
        } else if (path.length == 2 && path[0].endsWith("day")) {
            Place place = byKey.get(path[1]);
            int days = Integer.parseInt(path[0].substring(0, path[0].length() - 3));
            answer = place == null ? null
                    : map("DailyForecasts", place.days.subList(0, Math.min(days, place.days.size())));
        }
        if (answer == null) {
            StubServer.reply(exchange, 404, null);
        } else {
            StubServer.reply(exchange, 200, gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** "lat,lon" in a form that matches however the numbers were written. */
    private static String position(String q) {
        try {
            String[] parts = q.split(",");
            return Double.parseDouble(parts[0].trim()) + "," + Double.parseDouble(parts[1].trim());
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> values = new LinkedHashMap<>();
        String query = exchange.getRequestURI().getQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    values.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        return values;
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
