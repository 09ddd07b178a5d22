/*
 * Tests device enrollment three ways: a full run through the app channel against a local
 * enrollment server, the parsing and checking of the server's answer into a WireGuard config, and
 * the retry rule of the HTTP request. The first test drives MainActivity and then reuses
 * TunnelManager.instance for a second run against a server expecting a different token. message
 * renders an answer as config text or as "code: message", so each check compares one string.
 */
package unnamed;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import com.wireguard.android.backend.Tunnel;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import wgenroll.EnrollServer;

@RunWith(RobolectricTestRunner.class)
public class EnrollmentTest {
    /**
     * A valid peer key reused from TunnelManagerTest.
     */
    static final String KEY = TunnelManagerTest.PEER_KEY;
    TunnelManager tm;

    @Before
    public void setUp() {
        // Each test starts with a fresh manager; the first test replaces it with the instance the
        // activity used.
        tm = TunnelManagerTest.freshManager();
    }

    /** enroll: src/test/assets/enroll.conf points at the enrollment server on 127.0.0.1:47311. */
    @Test
    public void enrollsThroughTheBootstrapTunnel() throws Exception {
        // The server accepts only this token; the second start below expects another one, so the
        // same request is refused.
        EnrollServer server = EnrollServer.start(47311, "test-enroll-token", "127.0.0.1:51820");
        try {
            // As the Dart side asks for it, through MainActivity's channel.
            BinaryMessenger.Reply reply = DartSide.call(DartSide.start(), "enroll", null);
            assertNull(reply.errorMessage, reply.errorCode);
            Map p = (Map) reply.value;
            tm = TunnelManager.instance;
            assertEquals("Personal VPN", p.get("name"));
            // The public key the server recorded is the one in the stored profile.
            assertEquals(p.get("publicKey"), server.devices.values().iterator().next().get("publicKey"));
            // Enrollment leaves the tunnel down and records the new profile as the last one used.
            assertEquals(Tunnel.State.DOWN, tm.getBackend().getState(tm.tunnelHandle));
            assertEquals(p.get("id"), tm.prefs.getString("last_profile_id", null));
        } finally {
            server.stop();
        }
        server = EnrollServer.start(47311, "another-token", "127.0.0.1:51820");
        try {
            // enrollDevice runs on the manager's executor and its failure reaches this catch; fail
            // covers the case where nothing was thrown.
            tm.runOnExecutor(tm::enrollDevice);
            fail();
        } catch (Exception e) {
            // The failure carries the code and the server's reason, "invalid token".
            EnrollException err = (EnrollException) (Object) e;
            assertEquals("ENROLLMENT_FAILED", err.code);
            assertEquals("Server refused enrollment: invalid token", err.getMessage());
        } finally {
            server.stop();
        }
    }

    /**
     * Parses the answer, rebuilds it with the given keepalive, and renders it with private key
     * "PRIV"; an EnrollException becomes "code: message".
     */
    static String message(String answer, int keepalive) {
        try {
            EnrollResponse r = Enrollment.parseAnswer(answer);
            return Enrollment.buildWireGuardConfig("PRIV", new EnrollResponse(r.address, r.dns, r.serverPublicKey,
                    r.endpoint, r.allowedIps, keepalive));
        } catch (EnrollException e) {
            return e.code + ": " + e.getMessage();
        }
    }

    @Test
    public void answerChecks() {
        String ok = "{\"address\":\"10.8.0.5/32\",\"serverPublicKey\":\"" + KEY + "\",\"endpoint\":\"vpn.example.com:51820\",\"dns\":\"10.8.0.1\"";
        // A keepalive of 70000 is written as 65535, the 16-bit maximum. Without allowedIps, both
        // the IPv4 and IPv6 full routes are used.
        assertEquals("[Interface]\nPrivateKey = PRIV\nAddress = 10.8.0.5/32\nDNS = 10.8.0.1\n\n[Peer]\nPublicKey = " + KEY
                + "\nEndpoint = vpn.example.com:51820\nAllowedIPs = 0.0.0.0/0, ::/0\nPersistentKeepalive = 65535\n",
                message(ok + "}", 70000));
        // A keepalive of 0 leaves out the PersistentKeepalive line, and an empty dns leaves out
        // the DNS line.
        assertFalse(message(ok + "}", 0).contains("PersistentKeepalive"));
        assertFalse(message(ok.replace("\"10.8.0.1\"", "\"\"") + "}", 0).contains("DNS"));
        // When the answer gives no keepalive, parseAnswer uses 25.
        assertEquals(25, ((EnrollResponse) uncheck(() -> Enrollment.parseAnswer(ok + "}"))).persistentKeepalive);
        // Missing required fields make the whole answer invalid.
        assertEquals("ENROLLMENT_FAILED: Server sent an invalid enrollment answer", message("{\"address\":\"x\"}", 0));
        assertEquals("ENROLLMENT_FAILED: Server returned an invalid address", message(ok.replace("/32", "/24") + "}", 0));
        assertEquals("ENROLLMENT_FAILED: Server returned an invalid public key", message(ok.replace(KEY, "abc") + "}", 0));
        assertEquals("ENROLLMENT_FAILED: Server returned an invalid endpoint", message(ok.replace(":51820", "") + "}", 0));
        // An allowedIps value with a newline carrying a PostUp line is refused.
        assertEquals("ENROLLMENT_FAILED: Server returned invalid DNS or routes",
                message(ok + ",\"allowedIps\":\"0.0.0.0/0\\nPostUp = x\"}", 0));
    }

    interface Call { Object run() throws Exception; }

    /**
     * Turns a checked exception into an AssertionError so the lambda can be used inside an assert
     * expression.
     */
    static Object uncheck(Call call) {
        try {
            return call.run();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A 4xx answer is final; other failures are retried once a second. */
    @Test
    public void refusalIsFinalAndOtherFailuresRetry() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        // The first request gets 503, the second 200, and every later one 403.
        int[] codes = {503, 200};
        // Port 0 lets the system pick a free port, read back through getAddress.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            int n = requests.getAndIncrement();
            int code = n < codes.length ? codes[n] : 403;
            byte[] body = (code == 200 ? "{\"address\":\"10.8.0.5/32\",\"serverPublicKey\":\"" + KEY
                    + "\",\"endpoint\":\"h:1\",\"dns\":\"1.1.1.1\"}" : "{\"error\":\"no\"}").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(code, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        http.start();
        try {
            EnrollRequest req = new EnrollRequest("http://127.0.0.1:" + http.getAddress().getPort() + "/", "t");
            // The 503 is retried and the 200 is accepted, returning the device name passed in,
            // after two requests.
            assertEquals("dev", Enrollment.requestEnrollment(req, KEY, "id", "dev").deviceName);
            assertEquals(2, requests.get());
            try {
                // The third request gets 403 and is refused at once with the server's error text,
                // with no retry, so the count ends at 3.
                Enrollment.requestEnrollment(req, KEY, "id", "dev");
                fail();
            } catch (EnrollException e) {
                assertEquals("Server refused enrollment: no", e.getMessage());
            }
            assertEquals(3, requests.get());
        } finally {
            http.stop(0);
        }
    }
}
