package unnamed;

/**
 * Try again after a delay.
 */
public final class DelayedReconnect implements ReconnectAction {
    public final long delayMs;

    public DelayedReconnect(long delayMs) {
        this.delayMs = delayMs;
    }
}
