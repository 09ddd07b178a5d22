/*
 * Drives TunnelManager through connect, disconnect, reconnection, always-on start and revocation
 * on Robolectric, with ShadowGoBackend doing the device's part. Each test gets a fresh singleton
 * from freshManager, imports a profile built by conf, and runs manager calls through runOnExecutor
 * so they happen on the manager's own thread and their results or exceptions come back to the
 * test. Outcomes are read from buildStatusMap, the backend's currentConfig field, the log buffer,
 * notification 1001 and the retry state. Traffic and handshake times are fed in through
 * ShadowGoBackend.traffic, keyed by PEER_KEY.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;

import com.wireguard.android.backend.ShadowGoBackend;
import com.wireguard.config.Config;
import com.wireguard.config.InetNetwork;
import com.wireguard.crypto.Key;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowVpnService;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TunnelManagerTest {
    /**
     * Public key of the one peer in conf; tests use it to key that peer's traffic.
     */
    static final String PEER_KEY = "SXPYYHpUOA/dO1/kuiuoBEiD3zDDuESn+SezM+dvJaQ=";
    static String conf(String endpoint, String extra) {
        return "[Interface]\nPrivateKey = 4fSG/R4VH4veCqwmWbqDTzaZYbslxkAqtah0pl1TgcD=\nAddress = 10.8.0.2/32\n\n[Peer]\nPublicKey = "
                + PEER_KEY + "\nEndpoint = " + endpoint + "\nAllowedIPs = 0.0.0.0/0\n" + extra;
    }

    Application app;
    TunnelManager tm;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        tm = freshManager();
    }

    /** A new manager as the program creates it, with VPN consent and no tunnel left from before. */
    static TunnelManager freshManager() {
        // The backend shadow is cleared and VPN consent granted (a null prepare result) before the
        // singleton is dropped, so getInstance builds a manager with nothing left from an earlier
        // test.
        AndroidKeyStoreProvider.install();
        ShadowGoBackend.reset();
        ShadowVpnService.setPrepareResult(null);
        TunnelManager.instance = null;
        return TunnelManager.COMPANION.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Waits for the task on the manager's executor; an exception from the task reaches the caller,
     * which configUnderAnotherIdFailsAsStorageError relies on.
     */
    Object onExecutor(Function0 task) {
        return tm.runOnExecutor(task);
    }

    /**
     * Polls up to 100 times, 50 ms apart, so about five seconds, then asserts once more so a
     * timeout fails.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) Thread.sleep(50);
        assertTrue(condition.getAsBoolean());
    }

    /**
     * The config the backend is running, read by reflection; null once the tunnel is down.
     */
    Config running() {
        return ReflectionHelpers.getField(tm.getBackend(), "currentConfig");
    }

    /**
     * Scans under the buffer's lock, the same lock the test takes to clear it; any entry
     * containing text counts.
     */
    boolean logged(String text) {
        synchronized (tm.logBuffer) {
            for (Object e : tm.logBuffer.entries) if (((LogEntry) e).message.contains(text)) return true;
        }
        return false;
    }

    Profile store(String endpoint, String extra) throws Exception {
        return tm.importProfile(conf(endpoint, extra), "Home", "Office");
    }

    /** connect (with IPv6 leak protection and include-mode split tunnelling) and disconnect. */
    @Test
    public void connectAndDisconnect() throws Exception {
        PackageInfo other = new PackageInfo();
        other.packageName = "org.example.browser";
        // Only one of the two split-tunnel packages gets installed; org.gone.app does not, so one
        // missing app should be dropped and logged.
        shadowOf(app.getPackageManager()).installPackage(other);
        tm.prefs.edit().putString("split_tunnel_mode", "include")
                .putStringSet("split_tunnel_packages", Set.of("org.example.browser", "org.gone.app")).apply();
        Profile p = store("127.0.0.1:51820", "");
        onExecutor(() -> { tm.connect(p.id, false); return null; });

        Map status = tm.buildStatusMap();
        assertEquals("up", status.get("phase"));
        assertEquals("127.0.0.1:51820", status.get("endpoint"));
        // With IPv6 leak protection at its default, ::/0 is added to the peer's routes although
        // conf routes only IPv4.
        assertTrue(running().getPeers().get(0).getAllowedIps().contains(InetNetwork.parse("::/0")));
        // Include mode adds the app's own package to the included set beside the installed
        // browser.
        assertEquals(Set.of("org.example.browser", app.getPackageName()), running().getInterface().getIncludedApplications());
        assertTrue(logged("1 app(s) no longer installed"));
        assertNotNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1001));

        // Exclude mode and leak protection off: the stored config's routes as they are.
        tm.prefs.edit().putString("split_tunnel_mode", "exclude").putBoolean("ipv6_leak_protection", false).apply();
        // Connecting again to the same profile applies the changed preferences.
        onExecutor(() -> { tm.connect(p.id, false); return null; });
        // Exclude mode lists only the installed app; the app's own package is not excluded.
        assertEquals(Set.of("org.example.browser"), running().getInterface().getExcludedApplications());
        assertEquals(1, running().getPeers().get(0).getAllowedIps().size());

        onExecutor(() -> { tm.disconnect("user"); return null; });
        assertEquals("down", tm.buildStatusMap().get("phase"));
        assertNull(running());
        assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1001));
    }

    /** The bridge's reconnect (TaskRunnable kind 10), the statistics poll and the watchdog. */
    @Test
    public void reconnectKeepsTotalsAndWatchdogFollowsAMovedEndpoint() throws Exception {
        Profile p = store("localhost:51820", "PersistentKeepalive = 25\n");
        onExecutor(() -> { tm.connect(p.id, false); return null; });
        long upSince = tm.upSince;
        long recent = System.currentTimeMillis() - 5_000;
        // Handshake five seconds ago, 1000 bytes in and 2000 out; set after connect, since
        // bringing a tunnel up clears the traffic map.
        ShadowGoBackend.traffic.put(Key.fromBase64(PEER_KEY), new long[] {1000, 2000, recent});
        // The statistics poll runs by itself; this waits until it has read the numbers.
        await(() -> tm.stats.rxBytes == 1000);
        assertEquals(recent, tm.buildStatusMap().get("lastHandshakeMs"));

        // Preset to a sentinel so a sink call with null, meaning success, can be told apart from
        // no call at all.
        EnrollException[] reported = {new EnrollException("X", "not called", null, null)};
        onExecutor(() -> { new TaskRunnable(10, tm, (ErrorSink) e -> reported[0] = e).run(); return null; });
        // Runs what the reconnect posted to the main looper before the sink's result is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(reported[0]);
        // Totals and upSince survive the reconnect although the backend starts counting again from
        // zero.
        assertEquals(1000L, tm.buildStatusMap().get("rxBytes"));
        assertEquals(upSince, tm.upSince);

        // The stale handshake: with a network to resolve on, a moved endpoint reconnects.
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        Network network = ShadowNetwork.newInstance(7);
        for (ConnectivityManager.NetworkCallback cb : shadowOf(cm).getNetworkCallbacks()) cb.onAvailable(network);
        // A different stored address than localhost resolves to now, so the watchdog sees the
        // endpoint as moved.
        tm.resolvedEndpoint = "192.0.2.9";
        // The bridge's reconnect above logged "re-established" too: only the watchdog's counts.
        synchronized (tm.logBuffer) { tm.logBuffer.entries.clear(); }
        // The handshake is now 305 seconds old (300000 ms plus the earlier five seconds), which
        // the watchdog treats as stale.
        ShadowGoBackend.traffic.put(Key.fromBase64(PEER_KEY), new long[] {500, 500, recent - 300_000});
        await(() -> logged("changed address; reconnecting"));
        await(() -> logged("Tunnel re-established"));
        assertEquals("up", tm.buildStatusMap().get("phase"));
    }

    /** Automatic reconnection: backoff, fatal codes, giving up, waiting for a network. */
    @Test
    public void automaticReconnection() throws Exception {
        // A .invalid host never resolves, so every connect attempt fails and reconnection keeps
        // going.
        Profile p = store("nonexistent.invalid:51820", "");
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        // An active network with internet capability, so reconnection tries at once instead of
        // waiting for a network.
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        tm.reconnectTarget = p.id;
        Function0 reconnect = () -> { tm.reconnect(p.id, true); return null; };
        onExecutor(reconnect);
        assertEquals(RecoveryState.RECONNECTING, tm.retryState.state);
        assertEquals("reconnecting", tm.buildStatusMap().get("phase"));
        long delay = tm.reconnectTask.getDelay(java.util.concurrent.TimeUnit.MILLISECONDS);
        // The first retry's delay is a range rather than one value: more than 1 s and at most 2.5
        // s.
        assertTrue(delay > 1000 && delay <= 2500);

        // With seven attempts already counted, the next delay lies between 44 and 60 seconds.
        tm.retryState.attempts = 7;
        onExecutor(reconnect);
        delay = tm.reconnectTask.getDelay(java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(delay >= 44_000 && delay <= 60_000);
        // One more failure exhausts the attempts: the manager gives up with RECONNECT_FAILED and
        // still posts notification 1001.
        onExecutor(reconnect);
        assertEquals(RecoveryState.GAVE_UP, tm.retryState.state);
        assertEquals("RECONNECT_FAILED", tm.lastError.code);
        assertNotNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1001));

        // A fatal code stops at once.
        tm.reconnectTarget = p.id;
        tm.retryState.state = RecoveryState.IDLE;
        // A non-null prepare intent means VPN consent is missing; that code gives up on the first
        // failure without retrying.
        ShadowVpnService.setPrepareResult(new android.content.Intent());
        onExecutor(reconnect);
        assertEquals(RecoveryState.GAVE_UP, tm.retryState.state);
        assertEquals("VPN_PERMISSION_REQUIRED", tm.lastError.code);

        // No network: wait for one, then resume.
        ShadowVpnService.setPrepareResult(null);
        tm.reconnectTarget = p.id;
        tm.retryState.state = RecoveryState.IDLE;
        tm.retryState.attempts = 0;
        android.net.NetworkInfo info = cm.getActiveNetworkInfo();
        // Without an active network, reconnection waits instead of failing.
        shadowOf(cm).setActiveNetworkInfo(null);
        onExecutor(reconnect);
        assertEquals(RecoveryState.WAITING_FOR_NETWORK, tm.retryState.state);
        assertEquals("waiting_network", tm.buildStatusMap().get("phase"));
        shadowOf(cm).setActiveNetworkInfo(info);
        // Restoring the network and signalling onAvailable resumes the attempts; the counter
        // reaching 1 shows a new try ran.
        for (ConnectivityManager.NetworkCallback cb : shadowOf(cm).getNetworkCallbacks()) cb.onAvailable(cm.getActiveNetwork());
        await(() -> tm.retryState.attempts == 1);
        assertEquals(RecoveryState.RECONNECTING, tm.retryState.state);
        // Stops the pending retry so it cannot outlive the test.
        tm.cancelReconnect();
    }

    /** Always-on: the system starts the VPN service for always-on; the first stored profile connects. */
    @Test
    public void alwaysOnStart() throws Exception {
        tm.prefs.edit().putBoolean("bundled_profile_imported", true).apply();
        Profile p = store("127.0.0.1:51820", "");
        // The system starts the service with no intent; the manager connects by itself, so the
        // test polls for UP.
        ShadowGoBackend.startAlwaysOn();
        await(() -> tm.state == TunnelState.UP);
        assertEquals(p.id, tm.buildStatusMap().get("profileId"));
    }

    /** Revocation: the system revokes the VPN; the tunnel stays down with VPN_REVOKED. */
    @Test
    public void revocation() throws Exception {
        Profile p = store("127.0.0.1:51820", "");
        onExecutor(() -> { tm.connect(p.id, false); return null; });
        ShadowGoBackend.revoke();
        // An empty task waits until the executor has handled the revocation.
        onExecutor(() -> null);
        assertEquals("down", tm.buildStatusMap().get("phase"));
        assertEquals("VPN_REVOKED", tm.lastError.code);
        // Revocation blocks automatic reconnection instead of starting retries.
        assertEquals(RecoveryState.BLOCKED, tm.retryState.state);
    }

    /** A config moved to another id no longer decrypts: STORAGE_ERROR. */
    @Test
    public void configUnderAnotherIdFailsAsStorageError() throws Exception {
        Profile p = store("127.0.0.1:51820", "");
        String other = "0123456789abcdef0123456789abcdef";
        // Both files are copied unchanged under a new id; the config no longer decrypts because it
        // was saved under the first id.
        Files.copy(tm.configStore.encryptedConfigFile(p.id).toPath(), tm.configStore.encryptedConfigFile(other).toPath());
        Files.copy(tm.configStore.profileFile(p.id).toPath(), tm.configStore.profileFile(other).toPath());
        try {
            onExecutor(() -> { tm.connect(other, false); return null; });
            fail();
        } catch (Exception e) {
            // The decryption failure comes back through runOnExecutor as STORAGE_ERROR.
            assertEquals("STORAGE_ERROR", ((EnrollException) (Object) e).code);
        }
    }
}
