/*
 * Stand-in for the servers the app talks to (cloud scan, package upload, cross-promotion and
 * analytics, ad config, encyclopedia news, weather): one small HTTP server on 127.0.0.1.
 * It answers nothing by itself: each protocol is a handler registered under its path, fed by
 * the data a test or a try gives it. The app reaches it through the system property
 * "app.server.url" (SERVER_URL_PROPERTY), which AppBuildConfig.serverUrl puts in place of the
 * scheme and host of every server URL the app uses.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class StubServer {

    /** The one setting that points the app's server URLs at this machine. */
    public static final String SERVER_URL_PROPERTY = "app.server.url";

    private final HttpServer server;

    public StubServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    }

    /** Answers requests whose path starts with {@code path}. */
    public StubServer register(String path, HttpHandler handler) {
        server.createContext(path, handler);
        return this;
    }

    /** Starts serving and points the app at this server. */
    public StubServer start() {
        server.start();
        System.setProperty(SERVER_URL_PROPERTY, baseUrl());
        return this;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        System.clearProperty(SERVER_URL_PROPERTY);
    }

    /** Reads a request's whole body. */
    public static byte[] readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** Sends a status and a body (an empty body for null). */
    public static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body == null || body.length == 0 ? -1 : body.length);
        if (body != null && body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
