/*
 * Stand-in for the vendor's servers (not to be had here): the data platform (data.vendor.example)
 * and the pay server's order query (pay.vendor.example/paygate.php), in one HTTPS server on
 * 127.0.0.1:443. Settings point the app's fixed addresses here: the hosts file beside this folder
 * (-Djdk.net.hosts.file) and the build's key store (-Djavax.net.ssl.trustStore), which the server
 * also serves with. It keeps what it receives. Data reports answer code 1, the activation with the
 * online interval. Every order is unpaid (code 0) until a test's own call marks it.
 */
package example.vendor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class VendorServer {
    public static final String ORDER_QUERY_PATH = "/paygate.php";
    public static final String ACTIVATION_PATH = "/sdk/active";

    private static HttpsServer server;
    private static final List<String> receivedPaths = new ArrayList<>();
    private static final List<Map<String, String>> receivedParams = new ArrayList<>();
    private static final Map<String, Integer> orderBook = new HashMap<>();
    private static int onlineInterval = 30;

    private VendorServer() {
    }

    /** Starts the server once; later calls do nothing. */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        https.start();
        server = https;
    }

    /** The fields of each request received on that path, oldest first. */
    public static synchronized List<Map<String, String>> received(String path) {
        List<Map<String, String>> found = new ArrayList<>();
        for (int i = 0; i < receivedPaths.size(); i++) {
            if (receivedPaths.get(i).equals(path)) {
                found.add(receivedParams.get(i));
            }
        }
        return found;
    }

    /** Every request received, as path and fields, oldest first. */
    public static synchronized List<String> receivedLog() {
        List<String> log = new ArrayList<>();
        for (int i = 0; i < receivedPaths.size(); i++) {
            log.add(receivedPaths.get(i) + " " + receivedParams.get(i));
        }
        return log;
    }

    public static synchronized void clearReceived() {
        receivedPaths.clear();
        receivedParams.clear();
    }

    /** Marks an order: 1 paid, any code but 0 failed. */
    public static synchronized void markOrder(String orderId, int code) {
        orderBook.put(orderId, code);
    }

    /** The online interval in seconds that the activation's answer gives. */
    public static synchronized void setOnlineInterval(int seconds) {
        onlineInterval = seconds;
    }

    private static void answer(HttpExchange exchange) throws IOException {
        Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
        params.putAll(parseForm(readBody(exchange.getRequestBody())));
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        String body;
        synchronized (VendorServer.class) {
            receivedPaths.add(path);
            receivedParams.add(params);
            if (path.equals(ORDER_QUERY_PATH)) {
                String orderId = params.get("order_id");
                if (orderId == null) {
                    status = 500;
                    body = "order_id missing";
                } else {
                    Integer code = orderBook.get(orderId);
                    body = "{\"code\":" + (code == null ? 0 : code) + ",\"msg\":\"order " + orderId + "\"}";
                }
            } else if (path.equals(ACTIVATION_PATH)) {
                body = "{\"code\":1,\"msg\":\"ok\",\"data\":{\"frequency\":" + onlineInterval + "}}";
            } else if (path.startsWith("/sdk/")) {
                body = "{\"code\":1,\"msg\":\"ok\"}";
            } else {
                status = 404;
                body = "not found";
            }
        }
        byte[] bytes = body.getBytes("UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            body.write(buffer, 0, n);
        }
        return body.toString("UTF-8");
    }

    private static Map<String, String> parseForm(String form) throws UnsupportedEncodingException {
        Map<String, String> fields = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) {
            return fields;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return fields;
    }
}
