/*
 * Stand-in for the ad library's config server (com.library.ad, com.library.remoteconfig):
 * "comProp/" answers {"config": {key: value}} with the remote config a test or a try gave,
 * "adConfig/" answers {"placeList": [...]} with the ad places it gave. A part nobody gave
 * anything for, or any other path, gets 404.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

public class RemoteConfigHandler implements HttpHandler {

    /** The path of the ad library's server URL. */
    public static final String PATH = "/adsdk/";

    private final Gson gson = new Gson();
    private volatile Map<String, String> config;
    private volatile List<?> places;

    /** The remote config's keys and values. */
    public RemoteConfigHandler config(Map<String, String> config) {
        this.config = config;
        return this;
    }

    /** The ad places (place id, model, networks), as beans or maps written as JSON. */
    public RemoteConfigHandler places(List<?> places) {
        this.places = places;
        return this;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        StubServer.readBody(exchange);
        String path = exchange.getRequestURI().getPath();
        JsonObject answer = new JsonObject();
        if (path.endsWith("/comProp/") && config != null) {
            answer.add("config", gson.toJsonTree(config));
        } else if (path.endsWith("/adConfig/") && places != null) {
            answer.add("placeList", gson.toJsonTree(places));
        } else {
            StubServer.reply(exchange, 404, null);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        StubServer.reply(exchange, 200, gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }
}
