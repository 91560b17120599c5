/*
 * Stand-in for the cross-promotion campaign server (com.ixtetec xp): requests and answers are
 * gzip of UTF-8 JSON, {"request":{...}} in and {"response":{"type","returnCode",...}} out.
 * It serves only the campaigns ("products") a test gives it: /product/native those of the
 * requested placements, /product/custom those of the requested campaign ids, the list
 * endpoints (get_list, recommend, reward) all of them; /notice/upgrade the version a test sets;
 * /tracking/upload accepts the actions. Every answer carries the connectIntervals a test sets.
 * Every request is kept for the test to read.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class XpHandler implements HttpHandler {

    /** Path of the xp base URL; register the handler under it. */
    public static final String PATH = "/BOSS_CS_PP";

    private final List<JSONObject> products = new CopyOnWriteArrayList<>();
    private final List<String[]> received = new CopyOnWriteArrayList<>();
    private volatile int status = 200;
    private volatile JSONObject upgrade = new JSONObject();
    private volatile JSONObject intervals;

    public XpHandler addProduct(JSONObject product) {
        products.add(product);
        return this;
    }

    /** Any status but 200 is sent with no body, so every request fails. */
    public XpHandler setStatus(int status) {
        this.status = status;
        return this;
    }

    /** The version /notice/upgrade offers. */
    public XpHandler setUpgrade(int versionCode, String marketUrl, String apkUrl) throws JSONException {
        upgrade = new JSONObject().put("versionCode", versionCode).put("marketUrl", marketUrl).put("apkUrl", apkUrl);
        return this;
    }

    /** The "connectIntervals" object of every answer. */
    public XpHandler setIntervals(JSONObject intervals) {
        this.intervals = intervals;
        return this;
    }

    /** The "request" objects received at an endpoint such as "/tracking/upload". */
    public List<JSONObject> requests(String endpoint) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (String[] request : received) {
            if (request[0].equals(endpoint)) {
                list.add(new JSONObject(request[1]));
            }
        }
        return list;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String endpoint = exchange.getRequestURI().getPath().substring(PATH.length());
            JSONObject request = new JSONObject(new String(gunzip(StubServer.readBody(exchange)),
                    StandardCharsets.UTF_8)).getJSONObject("request");
            received.add(new String[] {endpoint, request.toString()});
            if (status != 200) {
                StubServer.reply(exchange, status, null);
                return;
            }
            JSONObject response = new JSONObject().put("type", request.getString("type")).put("returnCode", "0");
            if (intervals != null) {
                response.put("connectIntervals", intervals);
            }
            if (endpoint.endsWith("/native")) {
                response.put("products", select("placementId", request.optJSONArray("placementId")));
            } else if (endpoint.equals("/product/custom")) {
                response.put("products", select("campaignId", request.optJSONArray("campaignIds")));
            } else if (endpoint.startsWith("/product/")) {
                response.put("products", new JSONArray(products));
            } else if (endpoint.equals("/notice/upgrade")) {
                for (java.util.Iterator<String> keys = upgrade.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    response.put(key, upgrade.get(key));
                }
            }
            StubServer.reply(exchange, 200, gzip(new JSONObject().put("response", response).toString()
                    .getBytes(StandardCharsets.UTF_8)));
        } catch (JSONException e) {
            StubServer.reply(exchange, 400, null);
        }
    }

    /** The products whose key is one of the values. */
    private JSONArray select(String key, JSONArray values) throws JSONException {
        JSONArray selected = new JSONArray();
        for (JSONObject product : products) {
            for (int i = 0; values != null && i < values.length(); i++) {
                if (values.getString(i).equals(product.optString(key))) {
                    selected.put(product);
                    break;
                }
            }
        }
        return selected;
    }

    private static byte[] gunzip(byte[] data) throws IOException {
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            return in.readAllBytes();
        }
    }

    private static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream zip = new GZIPOutputStream(out)) {
            zip.write(data);
        }
        return out.toByteArray();
    }
}
