/*
 * Runnable with two jobs chosen by kind, both acting on a shared TunnelManager. Kind 0 polls
 * WireGuard backend statistics while the tunnel is UP, stores a traffic snapshot, then runs the
 * watchdog and publishes status. Any other kind handles a start by always-on VPN: it picks a
 * stored profile, resets retry state and reconnects.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Log;

import com.wireguard.android.backend.Statistics;
import com.wireguard.crypto.Key;

import java.util.List;

public final class VpnTask implements Runnable {
    public final int kind;
    public final TunnelManager manager;

    public VpnTask(TunnelManager tunnelManager, int i) {
        this.kind = i;
        this.manager = tunnelManager;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.kind;
        TunnelManager tunnelManager = this.manager;
        switch (i) {
            case 0:
                // No backend call is made unless the tunnel is UP.
                if (tunnelManager.state == TunnelState.UP) {
                    try {
                        Statistics stats = tunnelManager.getBackend().getStatistics(tunnelManager.tunnelHandle);
                        Key[] peers = stats.peers();
                        int length = peers.length;
                        // j becomes the newest handshake time over all peers in epoch
                        // milliseconds. For example, peers at 1000 and 2500 give 2500; with no
                        // peer stats it stays 0.
                        long j = 0;
                        for (int i2 = 0; i2 < length; i2++) {
                            Statistics.PeerStats peer = stats.peer(peers[i2]);
                            if (peer != null) {
                                j = Math.max(j, peer.latestHandshakeEpochMillis());
                            }
                        }
                        // Uses elapsedRealtime, a monotonic clock that keeps counting during
                        // sleep. The snapshot is stored before watchdog() and publishStatus() are
                        // called.
                        tunnelManager.stats = new TrafficSnapshot(stats.totalRx(), stats.totalTx(), j, SystemClock.elapsedRealtime());
                        tunnelManager.watchdog();
                        tunnelManager.publishStatus();
                        return;
                    } catch (Throwable th) {
                        Log.w("MyPrivateVpn", "Statistics poll failed: " + th.getClass().getSimpleName());
                        return;
                    }
                }
                return;
            default:
                tunnelManager.log("info", "Always-on VPN started the service");
                // If the tunnel is already UP, the start is logged and nothing else happens.
                if (tunnelManager.state == TunnelState.UP) {
                    return;
                }
                tunnelManager.importBundledProfile();
                SharedPreferences prefs = tunnelManager.prefs;
                String string = prefs.getString("last_profile_id", null);
                String str = null;
                // The last used profile id counts only if the store still loads it. Otherwise the
                // first listed profile is used, and if there is none the start is logged as an
                // error and abandoned.
                if (string != null) {
                    ProfileStore configStore = tunnelManager.configStore;
                    if (!(configStore.loadProfile(string) != null)) {
                        string = null;
                    }
                    if (string != null) {
                        str = string;
                    }
                }
                if (str == null) {
                    List listProfiles = tunnelManager.configStore.listProfiles();
                    Profile profile = listProfiles.isEmpty() ? null : (Profile) listProfiles.get(0);
                    if (profile != null) {
                        str = profile.id;
                    }
                }
                if (str == null) {
                    tunnelManager.log("error", "Always-on VPN: no stored profile to start");
                    return;
                }
                // The reconnect target, the retry state reset to IDLE with zero attempts and the
                // manual flag are all set before reconnect is called.
                tunnelManager.reconnectTarget = str;
                BackendState backendState = tunnelManager.retryState;
                backendState.state = RecoveryState.IDLE;
                backendState.attempts = 0;
                tunnelManager.manualConnect = true;
                tunnelManager.reconnect(str, false);
                return;
        }
    }
}
