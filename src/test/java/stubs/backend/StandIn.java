package stubs.backend;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.URI;

/**
 * The API stand-in for tests that reach it through the app: started afresh from the seed, on the
 * port that the setting storeshare.server names (surefire's argLine sets it; when it is unset, a
 * free port, and the setting is set before the app's AppConfig loads).
 */
public final class StandIn {

    private static HttpServer server;

    private StandIn() {
    }

    public static synchronized void restart() throws IOException {
        if (server != null) {
            server.stop(0);
        }
        String address = System.getProperty("storeshare.server");
        server = ApiServer.start(address == null ? 0 : URI.create(address).getPort());
        System.setProperty("storeshare.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Stops it, as if the phone had lost the network; the next restart starts it again. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }
}
