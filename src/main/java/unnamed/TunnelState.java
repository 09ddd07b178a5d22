package unnamed;

/**
 * The tunnel's phase; {@link #label} is the status map's "phase".
 */
public enum TunnelState {
    DOWN("down"),
    CONNECTING("connecting"),
    UP("up"),
    RECONNECTING("reconnecting"),
    WAITING_NETWORK("waiting_network"),
    DISCONNECTING("disconnecting");

    public final String label;

    TunnelState(String label) {
        this.label = label;
    }
}
