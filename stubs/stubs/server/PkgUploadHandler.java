/*
 * Stand-in for the package report server (PkgReportUploader): each POST carries one byte range
 * of a package, with the query parameters package_name and p="i/n" (part i of n). It keeps the
 * parts and reassembles a package once all n have arrived. The test may make the next requests
 * fail with HTTP 500.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class PkgUploadHandler implements HttpHandler {

    private final Map<String, byte[][]> parts = new ConcurrentHashMap<>();
    private final AtomicInteger failures = new AtomicInteger();
    private final AtomicInteger requestCount = new AtomicInteger();

    /** The next count requests are answered with HTTP 500 and their part is not kept. */
    public PkgUploadHandler failNext(int count) {
        failures.set(count);
        return this;
    }

    /** Number of upload requests received, failed ones included. */
    public int requestCount() {
        return requestCount.get();
    }

    /** The package's bytes once every part has arrived, else null. */
    public byte[] reassembled(String pkgName) {
        byte[][] received = parts.get(pkgName);
        if (received == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : received) {
            if (part == null) {
                return null;
            }
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        requestCount.incrementAndGet();
        byte[] body = StubServer.readBody(exchange);
        if (failures.getAndUpdate(n -> n > 0 ? n - 1 : 0) > 0) {
            StubServer.reply(exchange, 500, null);
            return;
        }
        Map<String, String> query = new HashMap<>();
        for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String[] p = query.get("p").split("/");
        int index = Integer.parseInt(p[0]);
        int total = Integer.parseInt(p[1]);
        parts.computeIfAbsent(query.get("package_name"), k -> new byte[total][])[index - 1] = body;
        StubServer.reply(exchange, 200, "OK".getBytes(StandardCharsets.UTF_8));
    }
}
