package unnamed;

/**
 * Schedule nothing (blocked, or waiting for a network).
 */
public final class NoAction implements ReconnectAction {
    public static final NoAction INSTANCE = new NoAction();
}
