/*
 * Turns a server's enrollment answer into tunnel configuration text. requestEnrollment POSTs the
 * token, public key, device id and name as JSON. It retries until a 25-second deadline and hands a
 * 200 body to parseAnswer. parseAnswer reads the fields and fills in defaults.
 * buildWireGuardConfig checks each field against the shared static patterns before writing the
 * [Interface] and [Peer] sections. Every failure is reported through enrollmentError.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

import kotlin.Result;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Enrollment {
    /**
     * Multiline patterns that find a comment line such as "# EnrollUrl = value" anywhere in a text
     * and capture the value up to the next whitespace.
     */
    public static final PatternMatcher enrollUrlPattern = new PatternMatcher("(?m)^\\s*#\\s*EnrollUrl\\s*=\\s*(\\S+)\\s*$");
    public static final PatternMatcher enrollTokenPattern = new PatternMatcher("(?m)^\\s*#\\s*EnrollToken\\s*=\\s*(\\S+)\\s*$");
    public static final PatternMatcher allowedIpPattern = new PatternMatcher("^\\d{1,3}(\\.\\d{1,3}){3}/32$");
    /**
     * 43 base64 characters plus one "=", which is the 44-character length of a base64-encoded
     * 32-byte key.
     */
    public static final PatternMatcher publicKeyPattern = new PatternMatcher("^[A-Za-z0-9+/]{43}=$");
    /**
     * Host of letters, digits, dots and hyphens, then a colon and one to five digits; a bracketed
     * IPv6 host does not match.
     */
    public static final PatternMatcher endpointPattern = new PatternMatcher("^[A-Za-z0-9.\\-]+:\\d{1,5}$");
    public static final PatternMatcher dnsRoutesPattern = new PatternMatcher("^[0-9A-Fa-f:.,/ ]+$");

    /**
     * The private key is written as given, while every server-supplied field is validated first,
     * so a malformed answer never reaches the text.
     */
    public static final String buildWireGuardConfig(String privateKey, EnrollResponse enrollResponse) throws EnrollException {
        String allowedIps = enrollResponse.allowedIps;
        String endpoint = enrollResponse.endpoint;
        String serverPublicKey = enrollResponse.serverPublicKey;
        String dns = enrollResponse.dns;
        String address = enrollResponse.address;
        if (!allowedIpPattern.matches(address)) {
            throw enrollmentError("Server returned an invalid address");
        }
        if (!publicKeyPattern.matches(serverPublicKey)) {
            throw enrollmentError("Server returned an invalid public key");
        }
        if (!endpointPattern.matches(endpoint)) {
            throw enrollmentError("Server returned an invalid endpoint");
        }
        // A blank DNS value is allowed and simply omitted, but allowedIps is always checked.
        if ((!StringsUtil.isBlank(dns) && !dnsRoutesPattern.matches(dns)) || !dnsRoutesPattern.matches(allowedIps)) {
            throw enrollmentError("Server returned invalid DNS or routes");
        }
        // Caps the keepalive at 65535; zero or negative values are later left out by the keepalive
        // > 0 test.
        int keepalive = Math.min(enrollResponse.persistentKeepalive, 65535);
        StringBuilder sb = new StringBuilder();
        sb.append("[Interface]\n");
        sb.append("PrivateKey = ");
        sb.append(privateKey);
        sb.append("\n");
        sb.append("Address = ");
        sb.append(address);
        sb.append('\n');
        if (!StringsUtil.isBlank(dns)) {
            sb.append("DNS = ");
            sb.append(dns);
            sb.append('\n');
        }
        sb.append("\n[Peer]\n");
        sb.append("PublicKey = ");
        sb.append(serverPublicKey);
        sb.append("\n");
        sb.append("Endpoint = ");
        sb.append(endpoint);
        sb.append("\n");
        sb.append("AllowedIPs = ");
        sb.append(allowedIps);
        sb.append('\n');
        if (keepalive > 0) {
            sb.append("PersistentKeepalive = ");
            sb.append(keepalive);
            sb.append('\n');
        }
        return sb.toString();
    }

    public static final EnrollException enrollmentError(String str) {
        return new EnrollException("ENROLLMENT_FAILED", str, null, null, 12);
    }

    /**
     * A missing address, serverPublicKey or endpoint makes getString throw a JSONException, which
     * becomes an enrollment error. Absent optional keys default to no DNS, both address families
     * as routes, and a keepalive of 25.
     */
    public static final EnrollResponse parseAnswer(String str) throws EnrollException {
        try {
            JSONObject json = new JSONObject(str);
            String address = Objects.requireNonNull(json.getString("address"));
            String dns = Objects.requireNonNull(json.optString("dns", ""));
            String serverPublicKey = Objects.requireNonNull(json.getString("serverPublicKey"));
            String endpoint = Objects.requireNonNull(json.getString("endpoint"));
            String allowedIps = Objects.requireNonNull(json.optString("allowedIps", "0.0.0.0/0, ::/0"));
            return new EnrollResponse(address, dns, serverPublicKey, endpoint, allowedIps, json.optInt("persistentKeepalive", 25));
        } catch (JSONException unused) {
            throw enrollmentError("Server sent an invalid enrollment answer");
        }
    }

    public static final EnrollResponse requestEnrollment(EnrollRequest enrollRequest, String publicKey, String deviceId, String name) throws InterruptedException, JSONException, EnrollException {
        Object errorResult;
        // The body is built and encoded once and resent unchanged on every attempt.
        String payload = new JSONObject().put("token", enrollRequest.token).put("publicKey", publicKey).put("deviceId", deviceId).put("name", name).toString();
        byte[] bytes = payload.getBytes(StandardCharsets.UTF_8);
        // The deadline is tested only before each attempt, so one begun near the end can still run
        // on for up to 5 s connect plus 8 s read.
        long deadline = System.currentTimeMillis() + ((long) 25000);
        // Holds the last server message or exception class name for the final error text.
        String lastError = "no answer";
        // Retries once a second until the deadline; a 4xx answer stops at once.
        while (System.currentTimeMillis() < deadline) {
            HttpURLConnection connection = null;
            try {
                try {
                    URLConnection urlConnection = new URL(enrollRequest.url).openConnection();
                    HttpURLConnection opened = (HttpURLConnection) urlConnection;
                    opened.setRequestMethod("POST");
                    opened.setConnectTimeout(5000);
                    opened.setReadTimeout(8000);
                    opened.setDoOutput(true);
                    opened.setUseCaches(false);
                    opened.setRequestProperty("Content-Type", "application/json");
                    // Assigned only once the connection is configured, so the finally block
                    // disconnects it on every attempt.
                    connection = opened;
                    OutputStream outputStream = connection.getOutputStream();
                    try {
                        outputStream.write(bytes);
                    } catch (Throwable th) {
                        // Closes the stream while keeping the write failure as the one rethrown.
                        CloseUtil.closeFinally(outputStream, th);
                        throw th;
                    }
                    outputStream.close();
                    int responseCode = connection.getResponseCode();
                    // Non-2xx answers use the error stream, which can be null, hence the
                    // empty-body fallback below.
                    InputStream inputStream = responseCode >= 200 && responseCode < 300 ? connection.getInputStream() : connection.getErrorStream();
                    String body;
                    if (inputStream != null) {
                        try {
                            // The decoded body is passed through StringsUtil.take with a limit of
                            // 4096.
                            body = StringsUtil.take(new String(IoUtils.readBytes(inputStream), StandardCharsets.UTF_8), 4096);
                        } catch (Throwable th) {
                            CloseUtil.closeFinally(inputStream, th);
                            throw th;
                        }
                        inputStream.close();
                    } else {
                        body = null;
                    }
                    if (body == null) {
                        body = "";
                    }
                    // Only 200 is a success; a 201 or 204 falls through to the error path and is
                    // retried.
                    if (responseCode == 200) {
                        // The parsed answer gets the device name through named.
                        return parseAnswer(body).named(name);
                    }
                    try {
                        // A body that is not JSON, or lacks "error", ends up as an empty message.
                        // For example, a 503 with an HTML page becomes "HTTP 503" and is retried.
                        errorResult = Result.constructor_impl(new JSONObject(body).optString("error"));
                    } catch (Throwable th) {
                        errorResult = Result.constructor_impl(new Result.Failure(th));
                    }
                    if (Result.isFailure_impl(errorResult)) {
                        errorResult = null;
                    }
                    String message = (String) errorResult;
                    if (message == null) {
                        message = "";
                    }
                    if (message.length() == 0) {
                        message = "HTTP " + responseCode;
                    }
                    if (400 <= responseCode && responseCode < 500) {
                        throw enrollmentError("Server refused enrollment: " + message);
                    }
                    lastError = message;
                } catch (IOException e) {
                    // Only the class name is kept, such as "SocketTimeoutException".
                    lastError = e.getClass().getSimpleName();
                }
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            // Waits one second after each failed attempt. An interrupt escapes as
            // InterruptedException.
            Thread.sleep(1000L);
        }
        throw enrollmentError("Enrollment server not reachable through the tunnel (" + lastError + "). Check that wg-enroll is running and that UDP 51820 is reachable.");
    }
}
