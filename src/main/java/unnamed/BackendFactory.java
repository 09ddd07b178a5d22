package unnamed;

import com.wireguard.android.backend.GoBackend;

/**
 * Creates the manager's WireGuard backend on first use (kind 0).
 */
public final class BackendFactory implements Function0 {
    public final TunnelManager manager;
    public final int kind;

    public BackendFactory(TunnelManager manager, int kind) {
        this.manager = manager;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        return new GoBackend(manager.context);
    }
}
