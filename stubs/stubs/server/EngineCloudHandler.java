/*
 * Stand-in for the scan engine's cloud scan service (com.cyroza.engine.cloud.CloudScanHelper):
 * takes the gzipped JSON POST and answers errCode 10000 with data.result.cert_hash, one verdict
 * per search_info index. Verdicts come from the test (verdict(value, verdict)), matched on any
 * value an item carries (apk_md5, mf_md5, apk_pkgname, new_keyhash); an item with none of them
 * listed gets "Unknown". fail(code) makes it answer that errCode instead.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;

public class EngineCloudHandler implements HttpHandler {
    /** The path of the engine's cloud URL (ScanConfig). */
    public static final String PATH = "/engine/scan";
    private static final String[] KEYS = {"apk_md5", "mf_md5", "apk_pkgname", "new_keyhash"};

    private final Map<String, String> verdicts = new ConcurrentHashMap<>();
    private volatile int errCode = 10000;

    public EngineCloudHandler verdict(String value, String verdict) {
        verdicts.put(value.toLowerCase(Locale.US), verdict);
        return this;
    }

    public EngineCloudHandler fail(int errCode) {
        this.errCode = errCode;
        return this;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            exchange.setStreams(new GZIPInputStream(exchange.getRequestBody()), null);
        }
        byte[] body = StubServer.readBody(exchange);
        try {
            JSONObject request = new JSONObject(new String(body, StandardCharsets.UTF_8));
            JSONObject reply = new JSONObject().put("errCode", errCode);
            if (errCode != 10000) {
                reply.put("errInfo", "refused");
            } else {
                JSONObject certHash = new JSONObject();
                JSONArray items = request.getJSONArray("search_info");
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    certHash.put(item.getString("index"), verdictOf(item));
                }
                reply.put("data", new JSONObject().put("result", new JSONObject().put("cert_hash", certHash)));
            }
            StubServer.reply(exchange, 200, reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            StubServer.reply(exchange, 400, null);
        }
    }

    private String verdictOf(JSONObject item) {
        for (String key : KEYS) {
            String verdict = verdicts.get(item.optString(key).toLowerCase(Locale.US));
            if (verdict != null) {
                return verdict;
            }
        }
        return "Unknown";
    }
}
