package unnamed;

import android.net.ConnectivityManager;
import android.net.Network;

/**
 * Records the usable (non-VPN) network and, when one appears while a reconnect waits for it,
 * resumes the reconnect on the manager's executor.
 */
public final class NetworkChangeCallback extends ConnectivityManager.NetworkCallback {
    public final TunnelManager manager;

    public NetworkChangeCallback(TunnelManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAvailable(Network network) {
        manager.activeNetwork = network;
        String target = manager.reconnectTarget;
        if (target != null && manager.retryState.state == RecoveryState.WAITING_FOR_NETWORK) {
            manager.log("info", "Network available; reconnecting");
            manager.executor.execute(new TaskRunnable(12, manager, target));
        }
    }

    @Override
    public void onLost(Network network) {
        if (network.equals(manager.activeNetwork)) {
            manager.activeNetwork = null;
        }
    }
}
