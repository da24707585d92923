/*
 * Stand-in for the app's backend server, which is not to be had: a small HTTPS server on this
 * machine. Its certificate is the keystore named by javax.net.ssl.keyStore (the build makes
 * target/localhost.p12). Its data is accounts.properties beside it.
 *   POST /servicecode  form serviceCode, serviceKey; Basic credentials -> 200, 403 or 401
 *   GET  /balance/USER -> "<amount> <currency>", or "Invalid Account"
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.net.ssl.SSLContext;

public class BackendServer {
    public static final String DATA_FILE = "stubs/backend/accounts.properties";

    /** Port 0 takes a free one. */
    public static HttpsServer start(int port) throws Exception {
        final Properties data = new Properties();
        try (Reader in = new FileReader(DATA_FILE)) {
            data.load(in);
        }
        HttpsServer server = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/servicecode", exchange -> {
            Map<String, String> form = new HashMap<>();
            for (String field : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] pair = field.split("=", 2);
                form.put(URLDecoder.decode(pair[0], "UTF-8"), pair.length > 1 ? URLDecoder.decode(pair[1], "UTF-8") : "");
            }
            if (!data.getProperty("serviceCode").equals(form.get("serviceCode"))
                    || !data.getProperty("serviceKey").equals(form.get("serviceKey"))) {
                answer(exchange, 403, "Invalid service");
                return;
            }
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            String[] credentials = auth == null || !auth.startsWith("Basic ") ? new String[0]
                    : new String(Base64.getDecoder().decode(auth.substring(6)), StandardCharsets.UTF_8).split(":", 2);
            String account = credentials.length == 2 ? data.getProperty("user." + credentials[0]) : null;
            if (account != null && account.split(" ")[0].equals(credentials[1])) {
                answer(exchange, 200, "OK");
            } else {
                answer(exchange, 401, "Invalid credentials");
            }
        });
        server.createContext("/balance/", exchange -> {
            String account = data.getProperty("user." + exchange.getRequestURI().getPath().substring("/balance/".length()));
            answer(exchange, 200, account == null ? "Invalid Account" : account.split(" ", 2)[1]);
        });
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    public static void main(String[] args) throws Exception {
        HttpsServer server = start(Integer.parseInt(args[0]));
        System.out.println("Backend stand-in on https://localhost:" + server.getAddress().getPort());
    }
}
