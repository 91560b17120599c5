/*
 * Stand-in for the ad platform server the app (com.jallaren.antivirus.ad.adserver) asks which ad
 * network serves each ad placement: it takes the app's JSON request ({"placements":[...], ...})
 * and answers {"returnCode":..., "ads":[{"placement":..., "ad":...}]} for the requested placements
 * the test or try gave a type ("1" Kika, "2" AdMob). Each request body is kept for inspection.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdTypeHandler implements HttpHandler {

    /** The path of the app's ad server URL. */
    public static final String PATH = "/antivirus/adtype";

    private final Gson gson = new Gson();
    private final Map<String, String> adTypes = new ConcurrentHashMap<>();
    private final List<JsonObject> requests = new CopyOnWriteArrayList<>();
    private volatile String returnCode = "0";

    /** Names the network ("1" Kika, "2" AdMob) of a placement. */
    public AdTypeHandler adType(String placement, String ad) {
        adTypes.put(placement, ad);
        return this;
    }

    /** A code other than "0" tells the app the request failed. */
    public AdTypeHandler returnCode(String code) {
        returnCode = code;
        return this;
    }

    /** The requests received so far. */
    public List<JsonObject> requests() {
        return requests;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        JsonObject request = gson.fromJson(new String(StubServer.readBody(exchange), StandardCharsets.UTF_8), JsonObject.class);
        requests.add(request);
        JsonArray ads = new JsonArray();
        for (JsonElement placement : request.getAsJsonArray("placements")) {
            String ad = adTypes.get(placement.getAsString());
            if (ad != null) {
                JsonObject entry = new JsonObject();
                entry.addProperty("placement", placement.getAsString());
                entry.addProperty("ad", ad);
                ads.add(entry);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("returnCode", returnCode);
        answer.add("ads", ads);
        StubServer.reply(exchange, 200, gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }
}
