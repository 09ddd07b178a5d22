package unnamed;

import java.util.Random;

/**
 * Automatic reconnection's state: the recovery phase, failed attempts and the jitter source.
 */
public final class BackendState {
    public volatile RecoveryState state = RecoveryState.IDLE;
    public volatile int attempts;
    public final Random random = new Random();
}
