/*
 * Stand-in for the connectivity-check page the Wi-Fi check asks
 * (com.jallaren.antivirus.util.connection.ConnectionCheck, path /generate_204): it answers 204
 * with no body, as a network that reaches the Internet does, or the status a test sets (a captive
 * portal's 200 login page or 302 redirect). It counts the requests it answered.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

public class ConnectivityHandler implements HttpHandler {

    public static final String PATH = "/generate_204";

    private volatile int status = 204;
    private final AtomicInteger requests = new AtomicInteger();

    public void setStatus(int status) {
        this.status = status;
    }

    public int requests() {
        return requests.get();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        StubServer.reply(exchange, status, null);
        requests.incrementAndGet();
    }
}
