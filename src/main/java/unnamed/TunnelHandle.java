package unnamed;

import com.wireguard.android.backend.Tunnel;

/**
 * The manager's one tunnel as the backend knows it; state changes go to the manager's executor
 * ({@link TaskRunnable} kind 19).
 */
public final class TunnelHandle implements Tunnel {
    public final TunnelManager manager;

    public TunnelHandle(TunnelManager manager) {
        this.manager = manager;
    }

    @Override
    public String getName() {
        return "myprivatevpn";
    }

    @Override
    public void onStateChange(Tunnel.State newState) {
        manager.executor.execute(new TaskRunnable(19, manager, newState));
    }
}
