package unnamed;

import android.content.Context;

import com.wireguard.android.backend.GoBackend;

/**
 * Creates the process's one {@link TunnelManager} and connects the system's always-on start to it.
 */
public final class Companions {

    /** {@code mask} marks the defaulted arguments (none are kept). */
    public Companions(int mask) {
    }

    public TunnelManager getInstance(Context context) {
        TunnelManager manager = TunnelManager.instance;
        if (manager != null) {
            return manager;
        }
        synchronized (this) {
            if (TunnelManager.instance == null) {
                TunnelManager created = new TunnelManager(context.getApplicationContext());
                // The system starting the VPN service for always-on runs VpnTask kind 1 on the
                // manager's executor.
                GoBackend.setAlwaysOnCallback(() -> created.executor.execute(new VpnTask(created, 1)));
                TunnelManager.instance = created;
            }
            return TunnelManager.instance;
        }
    }
}
