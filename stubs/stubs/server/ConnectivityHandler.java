/*
 * Stand-in for the connectivity-check page the Wi-Fi check asks
 * (com.jallaren.antivirus.util.connection.ConnectionCheck, path /generate_204): it answers, with
 * no body, the status a test sets (204 as a network that reaches the Internet, a captive portal's
 * 200 login page or 302 redirect); with none set, 404. It counts the requests it answered.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

public class ConnectivityHandler implements HttpHandler {

    public static final String PATH = "/generate_204";

    private volatile int status = 404;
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
