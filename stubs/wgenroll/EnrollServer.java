// Stand-in for the enrollment server (wg-enroll) that Enrollment.requestEnrollment posts to: an
// HTTP server on this machine that registers devices and answers their WireGuard peer settings.
package wgenroll;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.wireguard.crypto.Key;
import com.wireguard.crypto.KeyPair;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * POST JSON {token, publicKey, deviceId, name} answers 200 {address, dns, serverPublicKey,
 * endpoint, allowedIps, persistentKeepalive}, or 4xx {"error": ...}. Each device (by deviceId)
 * keeps the address it was given first; addresses are 10.8.0.2/32 upwards.
 */
public final class EnrollServer {
    public final String token;
    public final String endpoint;
    public final String dns;
    public final String allowedIps;
    public final int keepalive;
    public final KeyPair serverKey = new KeyPair();
    /** deviceId to its registration: address, publicKey, name. */
    public final Map<String, Map<String, String>> devices = new LinkedHashMap<>();
    public final HttpServer http;

    public EnrollServer(int port, String token, String endpoint, String dns, String allowedIps, int keepalive) throws IOException {
        this.token = token;
        this.endpoint = endpoint;
        this.dns = dns;
        this.allowedIps = allowedIps;
        this.keepalive = keepalive;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
    }

    /** Starts a server with the default DNS, routes and keepalive; port 0 picks a free port. */
    public static EnrollServer start(int port, String token, String endpoint) throws IOException {
        EnrollServer server = new EnrollServer(port, token, endpoint, "10.8.0.1", "0.0.0.0/0, ::/0", 25);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Settings as name=value arguments, else system properties enroll.NAME: port, token, endpoint, dns, allowedIps, keepalive. */
    public static void main(String[] args) throws IOException {
        Properties settings = new Properties();
        for (String arg : args) {
            int eq = arg.indexOf('=');
            settings.setProperty(arg.substring(0, eq), arg.substring(eq + 1));
        }
        String[] names = {"port", "token", "endpoint", "dns", "allowedIps", "keepalive"};
        String[] defaults = {"8080", "", "127.0.0.1:51820", "10.8.0.1", "0.0.0.0/0, ::/0", "25"};
        String[] v = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            v[i] = settings.getProperty(names[i], System.getProperty("enroll." + names[i], defaults[i]));
        }
        if (v[1].isEmpty()) {
            System.err.println("usage: EnrollServer token=SECRET [port=8080] [endpoint=host:port] [dns=...] [allowedIps=...] [keepalive=25]");
            System.exit(2);
        }
        EnrollServer server = new EnrollServer(Integer.parseInt(v[0]), v[1], v[2], v[3], v[4], Integer.parseInt(v[5]));
        server.http.start();
        System.out.println("enrollment server on http://127.0.0.1:" + server.port() + "/ , server public key "
                + server.serverKey.getPublicKey().toBase64());
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status;
        JSONObject answer = new JSONObject();
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                status = 405;
                answer.put("error", "POST only");
            } else {
                JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                String publicKey = request.optString("publicKey");
                String deviceId = request.optString("deviceId");
                if (!token.equals(request.optString("token"))) {
                    status = 403;
                    answer.put("error", "invalid token");
                } else if (deviceId.isEmpty() || !isKey(publicKey)) {
                    status = 400;
                    answer.put("error", "deviceId and a valid publicKey are required");
                } else {
                    status = 200;
                    String address = register(deviceId, publicKey, request.optString("name"));
                    answer.put("address", address).put("dns", dns)
                            .put("serverPublicKey", serverKey.getPublicKey().toBase64())
                            .put("endpoint", endpoint).put("allowedIps", allowedIps)
                            .put("persistentKeepalive", keepalive);
                }
            }
        } catch (JSONException e) {
            status = 400;
            answer = new JSONObject(Map.of("error", "invalid JSON"));
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Records the device and answers its address, the same one on a repeated enrollment. */
    private synchronized String register(String deviceId, String publicKey, String name) {
        Map<String, String> device = devices.get(deviceId);
        if (device == null) {
            device = new LinkedHashMap<>();
            device.put("address", "10.8." + ((devices.size() + 2) / 256) + "." + ((devices.size() + 2) % 256) + "/32");
            devices.put(deviceId, device);
        }
        device.put("publicKey", publicKey);
        device.put("name", name);
        return device.get("address");
    }

    private static boolean isKey(String base64) {
        try {
            Key.fromBase64(base64);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
