/*
 * Drives the app's platform channel from the test the way the Dart side would. Each test starts an
 * activity through DartSide, sends method calls with map arguments, and checks the reply's value
 * or error code. The helpers build argument maps and unwrap replies. Calls that wait on a system
 * dialog are sent and left pending, then finished by a DartSide.system answer and
 * DartSide.idleUntil. Profiles, preferences and backend state persist across calls within one
 * test, and reset clears the static always-on flag that one test sets.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.myprivatevpn.app.MainActivity;
import com.wireguard.android.backend.ShadowGoBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowVpnService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The jobs of the method and event channels, sent the way the Dart side sends them. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    /**
     * Config text with one interface and one peer whose endpoint host is localhost, used as import
     * input across tests; that host is what replies report as "endpoint".
     */
    static final String CONF = "[Interface]\nPrivateKey = 4fSG/R4VH4veCqwmWbqDTzaZYbslxkAqtah0pl1TgcD=\n"
            + "Address = 10.8.0.2/32\n\n[Peer]\nPublicKey = SXPYYHpUOA/dO1/kuiuoBEiD3zDDuESn+SezM+dvJaQ=\n"
            + "Endpoint = localhost:51820\nAllowedIPs = 0.0.0.0/0\n";
    /**
     * Recreated before each test by start; every helper call goes through its messenger.
     */
    MainActivity app;

    @Before
    public void start() {
        app = DartSide.start();
    }

    @After
    public void reset() {
        // ShadowGoBackend.alwaysOn is static and outlives the test instance;
        // systemVpnInfoReportsAlwaysOn sets it, so it is cleared here for later tests.
        ShadowGoBackend.alwaysOn = false;
    }

    /**
     * Builds an insertion-ordered map from alternating keys and values, e.g. args("a", 1, "b", 2)
     * gives {a=1, b=2}; args() gives the empty map sent for calls without arguments.
     */
    static Map args(Object... kv) {
        Map map = new LinkedHashMap();
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        return map;
    }

    Object ok(String method, Object... kv) {
        // Any error code or a not-implemented answer fails the test, with code and message in the
        // failure text; otherwise the reply value is handed back.
        BinaryMessenger.Reply reply = DartSide.call(app, method, args(kv));
        assertNull(reply.errorCode + ": " + reply.errorMessage, reply.errorCode);
        assertFalse(reply.notImplemented);
        return reply.value;
    }

    String error(String method, Object... kv) {
        // Only the error code is returned, so null means the call succeeded.
        return DartSide.call(app, method, args(kv)).errorCode;
    }

    /** Sends a call that waits for the system (a dialog), without waiting for its reply. */
    BinaryMessenger.Reply send(String method) {
        // Calling the messenger directly returns the Reply while the call is still pending;
        // DartSide.idle then runs queued work so the activity reaches the point where it waits for
        // the system.
        BinaryMessenger.Reply reply = app.messenger.invokeMethod(DartSide.METHODS, method, null);
        DartSide.idle(50);
        return reply;
    }

    Map imported(String name) {
        // Imports CONF under the given name and returns the stored profile map.
        return (Map) ok("importFromText", "text", CONF, "name", name);
    }

    @Test
    public void initializeImportsTheBundledProfileOnce() {
        // The first initialize imports the bundled profile and reports limits, status and options.
        // The repeat at the end must report bundledImported false and still one profile, so the
        // bundled import happens only once.
        Map first = (Map) ok("initialize");
        assertEquals(true, first.get("bundledImported"));
        assertEquals(16384, first.get("maxConfigBytes"));
        assertEquals(35, first.get("sdkInt"));
        assertEquals("down", ((Map) first.get("snapshot")).get("phase"));
        assertEquals(true, ((Map) first.get("options")).get("autoReconnect"));
        List profiles = (List) ok("listProfiles");
        assertEquals(1, profiles.size());
        // lastProfileId points at the profile just imported.
        assertEquals(((Map) profiles.get(0)).get("id"), first.get("lastProfileId"));
        assertEquals(false, ((Map) ok("initialize")).get("bundledImported"));
        assertEquals(1, ((List) ok("listProfiles")).size());
    }

    @Test
    public void importFromTextStoresTheProfile() {
        // Surrounding spaces are trimmed (" Home " becomes "Home"), and endpoint holds only the
        // host of "localhost:51820".
        Map profile = (Map) ok("importFromText", "text", CONF, "name", " Home ", "location", "Berlin");
        assertEquals("Home", profile.get("name"));
        assertEquals("Berlin", profile.get("location"));
        assertEquals("localhost", profile.get("endpoint"));
        assertEquals("INVALID_CONFIG", error("importFromText", "text", "[Interface]\nnonsense"));
        // CONF plus 16384 '#' characters exceeds the 16384 maxConfigBytes reported by initialize,
        // so the text gets CONFIG_TOO_LARGE rather than INVALID_CONFIG.
        assertEquals("CONFIG_TOO_LARGE", error("importFromText", "text", CONF + "#".repeat(16384)));
    }

    @Test
    public void importFromFileImportsThePickedFile() throws Exception {
        // The picker is still open, so the reply is not done.
        BinaryMessenger.Reply pick = send("importFromFile");
        assertFalse(pick.done);
        // A second import while the picker is open is refused instead of opening another.
        assertEquals("ALREADY_IN_PROGRESS", error("importFromFile"));
        // The picked text begins with a byte order mark, and the import still succeeds.
        DartSide.system(app, "pick", args("text", "\ufeff" + CONF));
        DartSide.idleUntil(() -> pick.done);
        assertEquals("localhost", ((Map) pick.value).get("endpoint"));
        // An empty pick result stands for a cancelled picker: the reply completes with neither
        // error nor value, and the profile count stays at one.
        BinaryMessenger.Reply cancelled = send("importFromFile");
        DartSide.system(app, "pick", args());
        DartSide.idleUntil(() -> cancelled.done);
        assertNull(cancelled.errorCode);
        assertNull(cancelled.value);
        assertEquals(1, ((List) ok("listProfiles")).size());
    }

    @Test
    public void listProfilesIsSortedByName() {
        // Imported out of order; the list must put "A" before "b".
        imported("b");
        imported("A");
        List profiles = (List) ok("listProfiles");
        assertEquals("A", ((Map) profiles.get(0)).get("name"));
        assertEquals("b", ((Map) profiles.get(1)).get("name"));
    }

    @Test
    public void updateProfileRenamesAndRelocates() {
        String id = (String) imported("Home").get("id");
        Map renamed = (Map) ok("updateProfile", "profileId", id, "name", "Office", "location", "Paris");
        assertEquals("Office", renamed.get("name"));
        // With name omitted, the update keeps "Office" and changes only the location.
        Map kept = (Map) ok("updateProfile", "profileId", id, "location", "Rome");
        assertEquals("Office", kept.get("name"));
        assertEquals("Rome", ((Map) ((List) ok("listProfiles")).get(0)).get("location"));
        // A 32-character id of zeros matches no profile.
        assertEquals("PROFILE_NOT_FOUND", error("updateProfile", "profileId", "0".repeat(32), "name", "x"));
    }

    @Test
    public void deleteProfileRemovesIt() {
        String id = (String) imported("Home").get("id");
        ok("deleteProfile", "profileId", id);
        assertEquals(0, ((List) ok("listProfiles")).size());
    }

    @Test
    public void eventChannelSendsSnapshotThenStatusAndLogUntilCancel() {
        List<Map> events = new ArrayList<>();
        // Listening pushes a snapshot at once, and its data equals what getStatus returns.
        app.messenger.listen(DartSide.EVENTS, event -> events.add((Map) event));
        assertEquals("snapshot", events.get(0).get("type"));
        assertEquals(ok("getStatus"), events.get(0).get("data"));
        imported("Home");
        // Without a prior connect, disconnect still yields log events and ends with a fresh
        // snapshot; idle lets those events arrive before they are read.
        ok("disconnect");
        DartSide.idle(50);
        assertTrue(events.stream().anyMatch(e -> e.get("type").equals("log")));
        assertEquals("snapshot", events.get(events.size() - 1).get("type"));
        // After cancel, importing another profile adds no events to the list.
        app.messenger.cancel(DartSide.EVENTS);
        int count = events.size();
        imported("Other");
        DartSide.idle(50);
        assertEquals(count, events.size());
    }

    @Test
    public void deviceIdentityKeepsItsKey() {
        Map identity = (Map) ok("getDeviceIdentity");
        // 44 characters is the base64 length of a 32-byte key with padding.
        assertEquals(44, ((String) identity.get("publicKey")).length());
        assertNotNull(identity.get("deviceId"));
        assertNotNull(identity.get("deviceName"));
        // A second call returns an equal map, so the identity is kept rather than regenerated.
        assertEquals(identity, ok("getDeviceIdentity"));
    }

    @Test
    public void panelTokenIsSavedReadAndForgotten() {
        // There is no token before saving, and panelSignOut clears it again.
        assertNull(ok("getPanelToken"));
        ok("savePanelToken", "token", "t-1");
        assertEquals("t-1", ok("getPanelToken"));
        ok("panelSignOut");
        assertNull(ok("getPanelToken"));
    }

    @Test
    public void applyPanelConfigStoresAProfileWithTheDeviceKey() {
        Map config = args("address", "10.8.0.7/32", "dns", "10.8.0.1",
                "serverPublicKey", "SXPYYHpUOA/dO1/kuiuoBEiD3zDDuESn+SezM+dvJaQ=", "endpoint", "localhost:51820");
        // The config is refused until a device key exists; getDeviceIdentity creates one, and the
        // same config then succeeds.
        assertEquals("DEVICE_KEY_MISSING", error("applyPanelConfig", "config", config));
        String publicKey = (String) ((Map) ok("getDeviceIdentity")).get("publicKey");
        Map profile = (Map) ok("applyPanelConfig", "config", config);
        // The stored profile carries the device's public key and the single address as a list.
        assertEquals(publicKey, profile.get("publicKey"));
        assertEquals(List.of("10.8.0.7/32"), profile.get("addresses"));
        assertEquals(1, ((List) ok("listProfiles")).size());
        // A /24 address is refused as ENROLLMENT_FAILED, like the /32 check in Enrollment's answer
        // parsing.
        config.put("address", "10.8.0.0/24");
        assertEquals("ENROLLMENT_FAILED", error("applyPanelConfig", "config", config));
        // A call with no config argument is INVALID_ARGUMENT.
        assertEquals("INVALID_ARGUMENT", error("applyPanelConfig"));
    }

    @Test
    public void connectReconnectAndDisconnectAnswerTheStatus() {
        String id = (String) imported("Home").get("id");
        // Without VPN consent, connect fails; setPrepareResult(null) makes VpnService.prepare
        // report consent as already given.
        assertEquals("VPN_PERMISSION_REQUIRED", error("connect", "profileId", id));
        ShadowVpnService.setPrepareResult(null);
        assertEquals("up", ((Map) ok("connect", "profileId", id)).get("phase"));
        // reconnect takes no arguments and reuses the profile of the last connect.
        Map again = (Map) ok("reconnect");
        assertEquals("up", again.get("phase"));
        assertEquals(id, again.get("profileId"));
        assertEquals("down", ((Map) ok("disconnect")).get("phase"));
    }

    @Test
    public void stopForAccountStopsTheTunnelAndKeepsItDown() {
        // PAYMENT_LATE and a missing code are refused; DEVICE_REVOKED below is accepted.
        assertEquals("INVALID_ARGUMENT", error("stopForAccount", "code", "PAYMENT_LATE"));
        assertEquals("INVALID_ARGUMENT", error("stopForAccount"));
        ShadowVpnService.setPrepareResult(null);
        assertEquals("up", ((Map) ok("connect", "profileId", imported("Home").get("id"))).get("phase"));
        // The answer reports the tunnel down, recovery blocked, and the given code as the error.
        Map status = (Map) ok("stopForAccount", "code", "DEVICE_REVOKED");
        assertEquals("down", status.get("phase"));
        assertEquals("blocked", status.get("recovery"));
        assertEquals("DEVICE_REVOKED", ((Map) status.get("error")).get("code"));
    }

    @Test
    public void splitTunnelKeepsInstalledAppsOtherThanThisOne() throws Exception {
        // Two fake apps are installed and one is removed, so "gone" is no longer present when the
        // list is set.
        DartSide.system(app, "install", args("package", "org.example.mail", "label", "Mail"));
        DartSide.system(app, "install", args("package", "org.example.gone", "label", "Gone"));
        DartSide.system(app, "uninstall", args("package", "org.example.gone"));
        // The list holds an installed app, this app's own package and the removed app. Only the
        // first is kept, the removed one is reported under dropped, and the app's own package
        // appears in neither list.
        Map set = (Map) ok("setSplitTunnel", "mode", "exclude",
                "packages", List.of("org.example.mail", app.getPackageName(), "org.example.gone"));
        assertEquals("exclude", set.get("mode"));
        assertEquals(List.of("org.example.mail"), set.get("packages"));
        assertEquals(List.of("org.example.gone"), set.get("dropped"));
        // tunnelUp is false because nothing was connected.
        assertEquals(false, set.get("tunnelUp"));
        assertEquals(args("mode", "exclude", "packages", List.of("org.example.mail")), ok("getSplitTunnel"));
        // An unknown mode falls back to "all".
        assertEquals("all", ((Map) ok("setSplitTunnel", "mode", "bogus")).get("mode"));
    }

    @Test
    public void listAppsSortsLauncherAppsWithIcons() throws Exception {
        // Labels differ in case, and "alpha" must come first.
        DartSide.system(app, "install", args("package", "org.example.zeta", "label", "Zeta"));
        DartSide.system(app, "install", args("package", "org.example.alpha", "label", "alpha"));
        List apps = (List) ok("listApps");
        assertEquals(2, apps.size());
        assertEquals("alpha", ((Map) apps.get(0)).get("label"));
        assertEquals("org.example.zeta", ((Map) apps.get(1)).get("package"));
        byte[] icon = (byte[]) ((Map) apps.get(0)).get("icon");
        // The second byte of the PNG signature is 'P', so icons are sent as PNG bytes.
        assertEquals('P', icon[1]);
    }

    @Test
    public void setOptionsAnswersTheSettings() {
        // The answer holds every setting: the changed one plus the current values of the other
        // two.
        assertEquals(args("autoReconnect", false, "reconnectNotifications", true, "ipv6LeakProtection", true),
                ok("setOptions", "autoReconnect", false));
        assertEquals(false, ((Map) ok("getStatus")).get("autoReconnect"));
    }

    @Test
    public void diagnosticsListAndClearTheLog() {
        imported("Home");
        List lines = (List) ok("getDiagnostics");
        // The last diagnostic line records the import; the whole list is the failure message.
        assertTrue(lines.toString(), lines.get(lines.size() - 1).toString().contains("Imported profile 'Home'"));
        ok("clearDiagnostics");
        assertEquals(List.of(), ok("getDiagnostics"));
    }

    @Test
    public void vpnPermissionIsAskedOnce() throws Exception {
        // Consent starts not granted, and the request stays pending until the system consent
        // answer arrives.
        assertEquals(false, ok("isVpnPermissionGranted"));
        BinaryMessenger.Reply request = send("requestVpnPermission");
        assertEquals("ALREADY_IN_PROGRESS", error("requestVpnPermission"));
        DartSide.system(app, "consent", args("granted", true));
        DartSide.idleUntil(() -> request.done);
        assertEquals(true, request.value);
        assertEquals(true, ok("isVpnPermissionGranted"));
        // Once granted, a new request answers true immediately without waiting.
        assertEquals(true, ok("requestVpnPermission"));
    }

    @Test
    public void notificationPermissionIsAsked() throws Exception {
        // Same pattern for notifications: disabled at first, pending request, duplicate refused,
        // then enabled.
        assertEquals(false, ok("areNotificationsEnabled"));
        BinaryMessenger.Reply request = send("requestNotificationPermission");
        assertEquals("ALREADY_IN_PROGRESS", error("requestNotificationPermission"));
        DartSide.system(app, "notifications", args("granted", true));
        DartSide.idleUntil(() -> request.done);
        assertEquals(true, request.value);
        assertEquals(true, ok("areNotificationsEnabled"));
    }

    @Test
    public void openVpnSettingsOpensTheSystemScreen() {
        assertEquals(true, ok("openVpnSettings"));
        // The started activity carries the system VPN settings action.
        assertEquals("android.settings.VPN_SETTINGS", shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void networkInfoDescribesTheActiveNetwork() {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // A Wi-Fi network with internet but no NOT_METERED capability, so it is reported as
        // metered.
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        assertEquals(args("connected", true, "type", "wifi", "metered", true), ok("getNetworkInfo"));
    }

    @Test
    public void systemVpnInfoReportsAlwaysOn() {
        ShadowGoBackend.alwaysOn = true;
        // Only always-on is set, so lockdown stays false.
        assertEquals(args("supported", true, "alwaysOn", true, "lockdown", false), ok("getSystemVpnInfo"));
    }

    @Test
    public void unknownMethodsAreNotImplemented() {
        // An unknown method name gives not-implemented rather than an error code.
        assertTrue(DartSide.call(app, "selfDestruct", null).notImplemented);
    }

    @Test
    public void missingOrEmptyArgumentsAreRefused() {
        // Each map names the method under "m", and its other entries are the arguments; every call
        // with a missing or empty required value must get INVALID_ARGUMENT.
        for (Map call : List.of(args("m", "importFromText"), args("m", "importFromText", "text", ""),
                args("m", "updateProfile", "name", "x"), args("m", "deleteProfile", "profileId", ""),
                args("m", "connect"), args("m", "savePanelToken"))) {
            // Copied so that removing "m" leaves call intact for the failure message.
            Map a = new LinkedHashMap(call);
            BinaryMessenger.Reply reply = DartSide.call(app, (String) a.remove("m"), a);
            assertEquals(call.toString(), "INVALID_ARGUMENT", reply.errorCode);
        }
    }
}
