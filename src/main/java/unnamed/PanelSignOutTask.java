/*
 * Deletes the stored panel token file while holding the store's lock, so the deletion cannot
 * interleave with other work that locks the same store; it answers null.
 */
package unnamed;

import android.util.AtomicFile;

/**
 * Forgets the stored panel token; answers null.
 */
public final class PanelSignOutTask implements Function0 {
    public final VpnBridgeHandler handler;

    public PanelSignOutTask(VpnBridgeHandler handler) {
        this.handler = handler;
    }

    @Override
    public final Object invoke() {
        ProfileStore store = handler.vpnController.configStore;
        synchronized (store) {
            new AtomicFile(store.secretFile("panel_token")).delete();
        }
        return null;
    }
}
