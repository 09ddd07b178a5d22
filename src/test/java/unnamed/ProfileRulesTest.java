/*
 * Checks the rules a WireGuard config text must pass, the profile store's round trip and id and
 * secret name checks, and how backend and other exceptions become EnrollException codes. Each case
 * takes a valid config from TunnelManagerTest.conf and breaks one line, so each failure points at
 * a single rule. parseError runs the parser and hands back the EnrollException it throws, so
 * codes, messages and details can be compared.
 */
package unnamed;

import static org.junit.Assert.*;

import com.wireguard.android.backend.BackendException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProfileRulesTest {
    /**
     * Returns the parser's exception for inspection; if the text parses, the test fails with the
     * accepted text quoted.
     */
    static EnrollException parseError(String text) {
        try {
            WireGuardConfigParser.parseConfig(text);
        } catch (EnrollException e) {
            return e;
        }
        throw new AssertionError("accepted: " + text);
    }

    @Test
    public void configValidation() throws Exception {
        String good = TunnelManagerTest.conf("vpn.example.com:51820", "");
        assertEquals("INVALID_CONFIG", parseError("  \n").code);
        // The padding is one long comment, so only the size rule can reject this otherwise valid
        // config.
        assertEquals("CONFIG_TOO_LARGE", parseError(good + "#".repeat(16384)).code);
        // A single NUL byte makes an otherwise valid config count as binary data.
        assertEquals("The configuration contains binary data", parseError(good + "\0").getMessage());

        EnrollException e = parseError(good + "PostUp = iptables -A x\n");
        // wg-quick hooks such as PostUp are unknown attributes; the details carry the section, an
        // empty location, the reason and the attribute name.
        assertTrue(e.getMessage().startsWith("[Peer]: unsupported attribute 'PostUp' (wg-quick-only"));
        assertEquals(Map.of("section", "Peer", "location", "", "reason", "UNKNOWN_ATTRIBUTE",
                "text", "PostUp"), e.details);
        // A bad key is never echoed back.
        e = parseError(good.replace("PublicKey = SX", "PublicKey = !!"));
        assertEquals("[Peer] PublicKey: invalid key", e.getMessage());
        assertNull(((Map) e.details).get("text"));

        // Removing Address, Endpoint or AllowedIPs each trips its own rule, and a missing Endpoint
        // is UNSUPPORTED_CONFIG rather than INVALID_CONFIG.
        assertEquals("[Interface] has no Address", parseError(good.replace("Address = 10.8.0.2/32\n", "")).getMessage());
        assertEquals("UNSUPPORTED_CONFIG", parseError(good.replace("Endpoint = vpn.example.com:51820\n", "")).code);
        assertEquals("No AllowedIPs: no traffic would use the tunnel",
                parseError(good.replace("AllowedIPs = 0.0.0.0/0\n", "")).getMessage());

        // A leading UTF-8 byte order mark is dropped while the bytes are decoded.
        assertEquals("x", WireGuardConfigParser.decodeConfigBytes("\ufeffx".getBytes(StandardCharsets.UTF_8)));
        try {
            // 0xC3 opens a two-byte UTF-8 sequence, but 0x28 is not a continuation byte, so
            // decoding must fail.
            WireGuardConfigParser.decodeConfigBytes(new byte[] {(byte) 0xC3, 0x28});
            fail();
        } catch (EnrollException bad) {
            assertEquals("The file is not UTF-8 text", bad.getMessage());
        }
    }

    @Test
    public void storeRoundTripAndNames() throws Exception {
        AndroidKeyStoreProvider.install();
        ProfileStore store = new ProfileStore(RuntimeEnvironment.getApplication());
        // Ids are 32 lowercase hex characters; the same id in uppercase is rejected below.
        String id = "0123456789abcdef0123456789abcdef";
        Profile p = WireGuardConfigParser.buildTunnelInfo(id, "Home", "Office", 5L,
                WireGuardConfigParser.parseConfig(TunnelManagerTest.conf("[2001:db8::1]:51820", "")));
        store.saveProfile(p, "config text");
        Profile back = store.loadProfile(id);
        // toMap covers every stored field, so the reload must match exactly; the IPv6 endpoint
        // keeps its brackets in the label.
        assertEquals(p.toMap(), back.toMap());
        assertEquals("[2001:db8::1]:51820", back.endpointLabel());
        assertEquals(1, store.listProfiles().size());
        // A path-like id gives null instead of reading outside the store.
        assertNull(store.loadProfile("../" + id));

        try {
            ProfileStore.validateProfileId("0123456789ABCDEF0123456789ABCDEF");
            fail();
        } catch (EnrollException e) {
            // A malformed id is reported as PROFILE_NOT_FOUND, not as a separate format error.
            assertEquals("PROFILE_NOT_FOUND", e.code);
        }
        store.setSecret("panel_token", "t0k3n");
        assertEquals("t0k3n", store.getSecret("panel_token"));
        // A secret that was never set reads as null.
        assertNull(store.getSecret("device_key"));
        try {
            // Secret names are checked too; a path-like name fails with INVALID_ARGUMENT.
            store.setSecret("../x", "v");
            fail();
        } catch (Exception e) {
            assertEquals("INVALID_ARGUMENT", ((EnrollException) (Object) e).code);
        }
        store.deleteProfile(id);
        assertTrue(store.listProfiles().isEmpty());
    }

    @Test
    public void errorMapping() {
        EnrollException own = new EnrollException("PROFILE_NOT_FOUND", "x", null, null);
        // An EnrollException passes through as the same object, not wrapped.
        assertSame(own, ErrorMapper.toTunnelException(own));
        assertEquals("VPN_PERMISSION_REQUIRED",
                ErrorMapper.toTunnelException(new BackendException(BackendException.Reason.VPN_NOT_AUTHORIZED)).code);
        assertEquals("INVALID_CONFIG",
                ErrorMapper.toTunnelException(new BackendException(BackendException.Reason.TUNNEL_MISSING_CONFIG)).code);
        // Backend reasons without a code of their own become BACKEND_ERROR, with the reason's name
        // in details.
        EnrollException other = ErrorMapper.toTunnelException(
                new BackendException(BackendException.Reason.UNKNOWN_KERNEL_MODULE_NAME));
        assertEquals("BACKEND_ERROR", other.code);
        assertEquals(Map.of("reason", "UNKNOWN_KERNEL_MODULE_NAME"), other.details);
        // Any other exception yields only its class's simple name, not its message.
        assertEquals("Unexpected error: IOException", ErrorMapper.toTunnelException(new IOException("x")).getMessage());
    }
}
