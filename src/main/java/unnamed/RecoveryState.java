package unnamed;

/**
 * Where automatic reconnection stands; {@link #label} is the status map's "recovery".
 */
public enum RecoveryState {
    IDLE("idle"),
    RECONNECTING("reconnecting"),
    WAITING_FOR_NETWORK("waiting_for_network"),
    GAVE_UP("gave_up"),
    BLOCKED("blocked");

    public final String label;

    RecoveryState(String label) {
        this.label = label;
    }
}
