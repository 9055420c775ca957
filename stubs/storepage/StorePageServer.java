// Stand-in for the Play Store page that CheckUpdateTask reads, which can't be had here: a small JDK
// HttpServer on 127.0.0.1. GET /store/apps/details?id=<package> answers a page with the store's
// "Current Version" block holding the version it was started with.
// Run it with: java -cp target/classes storepage.StorePageServer <port> <version>
// and point the app at it with the system property store.url=<the printed base URL>
package storepage;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class StorePageServer {
    public final HttpServer server;
    public final String version;

    private StorePageServer(HttpServer server, String version) {
        this.server = server;
        this.version = version;
    }

    /** Starts on 127.0.0.1 at the port (0 picks a free one), showing the version as current. */
    public static StorePageServer start(int port, String version) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        StorePageServer storePage = new StorePageServer(server, version);
        server.createContext("/store/apps/details", storePage::handle);
        server.start();
        return storePage;
    }

    /** The base URL the package name follows, as the store.url property takes it. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/store/apps/details?id=";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String page = "<html><body><div class=\"hAyfc\"><div class=\"BgcNfc\">Current Version</div>"
                + "<span class=\"htlgb\"><div class=\"IQ1z0d\"><span class=\"htlgb\">" + version
                + "</span></div></span></div></body></html>";
        byte[] bytes = page.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        StorePageServer server = start(Integer.parseInt(args[0]), args[1]);
        System.out.println("Store page at " + server.baseUrl() + " showing version " + server.version);
    }
}
