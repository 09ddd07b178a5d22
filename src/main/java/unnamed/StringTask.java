package unnamed;

/**
 * Kind 0 deletes the profile with the id in {@link #value}; kind 1 stores the panel token.
 * Both answer null.
 */
public final class StringTask implements Function0 {
    public final VpnBridgeHandler handler;
    public final String value;
    public final int kind;

    public StringTask(VpnBridgeHandler handler, String value, int kind) {
        this.handler = handler;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        ProfileStore store = handler.vpnController.configStore;
        if (kind == 1) {
            store.setSecret("panel_token", value);
            return null;
        }
        try {
            store.deleteProfile(value);
        } catch (EnrollException e) {
            throw ActionTask.rethrow(e);
        }
        return null;
    }
}
