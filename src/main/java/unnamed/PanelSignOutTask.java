package unnamed;

import android.util.AtomicFile;

/**
 * Forgets the stored panel token; answers null.
 */
public final class PanelSignOutTask implements Supplier2 {
    public final VpnBridgeHandler handler;

    public PanelSignOutTask(VpnBridgeHandler handler) {
        this.handler = handler;
    }

    @Override
    public final Object get() {
        ProfileStore store = handler.vpnController.configStore;
        synchronized (store) {
            new AtomicFile(store.secretFile("panel_token")).delete();
        }
        return null;
    }
}
