// Stand-in for the app maker's recovery-mail server, which can't be had: a small JDK HttpServer on
// 127.0.0.1. POST /sendRecoveryEmail with the form fields email and code "sends" the mail by writing
// it to a file in the outbox folder and answers "success"; a request without both answers "failed".
// Run it with: java -cp target/classes recoverymail.RecoveryMailServer <port> <outbox folder>
// and point the app at it with the system property recovery.mail.url=http://127.0.0.1:<port>/
package recoverymail;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class RecoveryMailServer {
    public final HttpServer server;
    public final File outbox;
    private final AtomicInteger sent = new AtomicInteger();

    private RecoveryMailServer(HttpServer server, File outbox) {
        this.server = server;
        this.outbox = outbox;
    }

    /** Starts on 127.0.0.1 at the port (0 picks a free one), writing mails into outbox. */
    public static RecoveryMailServer start(int port, File outbox) throws IOException {
        outbox.mkdirs();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        RecoveryMailServer mailServer = new RecoveryMailServer(server, outbox);
        server.createContext("/sendRecoveryEmail", mailServer::handle);
        server.start();
        return mailServer;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String email = form.get("email");
        String code = form.get("code");
        String reply = "failed";
        if ("POST".equals(exchange.getRequestMethod()) && email != null && !email.isEmpty() && code != null && !code.isEmpty()) {
            String mail = "To: " + email + "\nSubject: Password Recovery\n\nYour recovery code is " + code + "\n";
            File file = new File(outbox, System.currentTimeMillis() + "-" + sent.incrementAndGet() + ".eml");
            Files.write(file.toPath(), mail.getBytes(StandardCharsets.UTF_8));
            reply = "success";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        RecoveryMailServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Recovery mail server at " + server.baseUrl() + ", outbox " + server.outbox.getAbsolutePath());
    }
}
