// Stand-in for WireGuard's tunnel device under Robolectric: a shadow of GoBackend that replaces the
// native wg-go calls and the VPN interface set-up (no JVM here has either). It keeps the tunnel's
// state, brings it up and down for a config as GoBackend's contract says, reports per-peer
// statistics for the config it holds, answers always-on/lockdown as the system is set, and lets
// the host side (tests, the example) play the system: start the VPN service for always-on, revoke it.
package com.wireguard.android.backend;

import android.content.Context;
import android.net.VpnService;

import com.wireguard.config.Config;
import com.wireguard.config.InetEndpoint;
import com.wireguard.config.Peer;
import com.wireguard.crypto.Key;

import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

@Implements(GoBackend.class)
public class ShadowGoBackend {
    /** The system's always-on and lockdown settings, set by the host side. */
    public static volatile boolean alwaysOn;
    public static volatile boolean lockdown;
    /** Traffic per peer public key as {rx, tx, last handshake epoch ms}, set by the host side. */
    public static final Map<Key, long[]> traffic = new ConcurrentHashMap<>();
    private static final Map<Integer, Config> running = new ConcurrentHashMap<>();
    private static int nextHandle = 1;

    @RealObject
    private GoBackend real;

    @Implementation
    protected void __constructor__(Context context) {
        ReflectionHelpers.setField(real, "context", context);
        ReflectionHelpers.setField(real, "currentTunnelHandle", -1);
    }

    /** The device's part of bringing a tunnel up (with its config) or down. */
    @Implementation
    protected void setStateInternal(Tunnel tunnel, Config config, Tunnel.State state) throws Exception {
        int handle = ReflectionHelpers.getField(real, "currentTunnelHandle");
        if (state == Tunnel.State.UP) {
            if (config == null) {
                throw new BackendException(BackendException.Reason.TUNNEL_MISSING_CONFIG);
            }
            Context context = ReflectionHelpers.getField(real, "context");
            if (VpnService.prepare(context) != null) {
                throw new BackendException(BackendException.Reason.VPN_NOT_AUTHORIZED);
            }
            if (handle != -1) {
                return; // already up
            }
            for (Peer peer : config.getPeers()) {
                InetEndpoint endpoint = peer.getEndpoint().orElse(null);
                if (endpoint != null && !endpoint.getResolved().isPresent()) {
                    throw new BackendException(BackendException.Reason.DNS_RESOLUTION_FAILURE, endpoint.getHost());
                }
            }
            CompletableFuture<GoBackend.VpnService> service = ReflectionHelpers.getStaticField(GoBackend.class, "vpnService");
            if (!service.isDone()) {
                // The system starts the app's VPN service on request (created here, as the caller
                // is not on the main thread; its onCreate completes the future).
                new GoBackend.VpnService().onCreate();
            }
            service = ReflectionHelpers.getStaticField(GoBackend.class, "vpnService");
            service.get().setOwner(real);
            synchronized (ShadowGoBackend.class) {
                handle = nextHandle++;
            }
            running.put(handle, config);
            traffic.clear(); // a new tunnel counts from zero
            ReflectionHelpers.setField(real, "currentTunnel", tunnel);
            ReflectionHelpers.setField(real, "currentConfig", config);
            ReflectionHelpers.setField(real, "currentTunnelHandle", handle);
        } else {
            if (handle != -1) {
                wgTurnOff(handle);
            }
            ReflectionHelpers.setField(real, "currentTunnel", null);
            ReflectionHelpers.setField(real, "currentConfig", null);
            ReflectionHelpers.setField(real, "currentTunnelHandle", -1);
        }
        tunnel.onStateChange(state);
    }

    @Implementation
    protected static void wgTurnOff(int handle) {
        running.remove(handle);
    }

    /** The running tunnel's peers in the device's status format, read by getStatistics. */
    @Implementation
    protected static String wgGetConfig(int handle) {
        Config config = running.get(handle);
        if (config == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (Peer peer : config.getPeers()) {
            long[] t = traffic.getOrDefault(peer.getPublicKey(), new long[3]);
            sb.append("public_key=").append(peer.getPublicKey().toHex()).append('\n')
                    .append("rx_bytes=").append(t[0]).append('\n')
                    .append("tx_bytes=").append(t[1]).append('\n')
                    .append("last_handshake_time_sec=").append(t[2] / 1000).append('\n')
                    .append("last_handshake_time_nsec=").append(t[2] % 1000 * 1000000).append('\n');
        }
        return sb.toString();
    }

    @Implementation
    protected static String wgVersion() {
        return "robolectric-stand-in";
    }

    @Implementation
    protected boolean isAlwaysOn() {
        return alwaysOn;
    }

    @Implementation
    protected boolean isLockdownEnabled() {
        return lockdown;
    }

    /** The host side, between runs: no service, no callback, no tunnels, system settings off. */
    public static void reset() {
        ReflectionHelpers.setStaticField(GoBackend.class, "vpnService", new CompletableFuture<GoBackend.VpnService>());
        ReflectionHelpers.setStaticField(GoBackend.class, "alwaysOnCallback", null);
        running.clear();
        traffic.clear();
        alwaysOn = false;
        lockdown = false;
    }

    /** The host side plays the tunnel's traffic: every peer of each running tunnel reports these. */
    public static void report(long rx, long tx, long lastHandshakeMs) {
        for (Config config : running.values()) {
            for (Peer peer : config.getPeers()) {
                traffic.put(peer.getPublicKey(), new long[] {rx, tx, lastHandshakeMs});
            }
        }
    }

    /** The host side plays the system starting the VPN service for always-on (no intent). */
    public static void startAlwaysOn() {
        Robolectric.buildService(GoBackend.VpnService.class).create().get().onStartCommand(null, 0, 1);
    }

    /** The host side plays the system revoking the VPN: the running service is revoked and destroyed. */
    public static void revoke() throws Exception {
        CompletableFuture<GoBackend.VpnService> service = ReflectionHelpers.getStaticField(GoBackend.class, "vpnService");
        if (service.isDone()) {
            GoBackend.VpnService vpn = service.get();
            vpn.onRevoke();
            vpn.onDestroy();
        }
    }
}
