/*
 * Stand-in for the encyclopedia (baike) server: answers the POST of com.calretra.baike's
 * RequestExecutor (a JSON body naming "packageName") with the info a test or a try gave for
 * that package (labels, rate, official/latest flags, news), as JSON with the model's field
 * names. A package nobody gave info for gets 404; setError(status) makes every answer fail.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BaikeHandler implements HttpHandler {

    /** The path the app posts to. */
    public static final String PATH = "/baike";

    private final Map<String, String> infos = new ConcurrentHashMap<>();
    private volatile int error;

    /** Answers requests for packageName with info (a model object or a Map), written as JSON. */
    public BaikeHandler put(String packageName, Object info) {
        infos.put(packageName, new Gson().toJson(info));
        return this;
    }

    /** Answers every request with this HTTP status and no body; 0 answers normally again. */
    public BaikeHandler setError(int status) {
        error = status;
        return this;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        JsonObject request = new Gson().fromJson(
                new String(StubServer.readBody(exchange), StandardCharsets.UTF_8), JsonObject.class);
        String info = request == null || !request.has("packageName") ? null
                : infos.get(request.get("packageName").getAsString());
        if (error != 0) {
            StubServer.reply(exchange, error, null);
        } else if (info == null) {
            StubServer.reply(exchange, 404, null);
        } else {
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            StubServer.reply(exchange, 200, info.getBytes(StandardCharsets.UTF_8));
        }
    }
}
