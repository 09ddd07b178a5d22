package unnamed;

/**
 * One statistics sample of the running tunnel.
 */
public final class TrafficSnapshot {
    public static final TrafficSnapshot EMPTY = new TrafficSnapshot(0L, 0L, 0L, 0L);

    public final long rxBytes;
    public final long txBytes;
    /** Newest handshake across the peers (epoch ms), 0 if none. */
    public final long lastHandshakeMs;
    public final long sampledAtElapsedMs;

    public TrafficSnapshot(long rxBytes, long txBytes, long lastHandshakeMs, long sampledAtElapsedMs) {
        this.rxBytes = rxBytes;
        this.txBytes = txBytes;
        this.lastHandshakeMs = lastHandshakeMs;
        this.sampledAtElapsedMs = sampledAtElapsedMs;
    }
}
