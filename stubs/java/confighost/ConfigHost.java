package confighost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the remote config host that the app's my_hosting_link and privacy_policy_link
 * point at: it serves the ad unit config and a plain privacy page on loopback only, on the port
 * those links name.
 */
public final class ConfigHost {
    public static final int PORT = 8765;

    /** Placeholder ad unit ids, other than the app's resource ones. */
    public static final String CONFIG = "{\"employees\":[{\"B\":\"ca-app-pub-0000000000000000/0000000011\","
            + "\"I\":\"ca-app-pub-0000000000000000/0000000012\"}]}";

    private static final String PRIVACY = "<html><body><h1>Privacy policy</h1>"
            + "<p>Placeholder page of the stand-in config host.</p></body></html>";

    private final HttpServer server;
    private int requests;

    /** Starts serving the given config JSON. */
    public ConfigHost(String config) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/config.json", handler("application/json", config));
        server.createContext("/privacy.html", handler("text/html", PRIVACY));
        server.start();
    }

    private HttpHandler handler(final String type, final String body) {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                synchronized (ConfigHost.this) {
                    requests++;
                }
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", type);
                exchange.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        };
    }

    /** How many requests it has answered. */
    public synchronized int requests() {
        return requests;
    }

    public void stop() {
        server.stop(0);
    }
}
