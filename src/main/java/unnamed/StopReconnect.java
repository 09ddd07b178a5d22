package unnamed;

/**
 * Give up reconnecting; {@link #reason} is the error code shown.
 */
public final class StopReconnect implements ReconnectAction {
    public final String reason;

    public StopReconnect(String reason) {
        this.reason = reason;
    }
}
