package unnamed;

/**
 * Leave reconnection as it is.
 */
public final class IdleAction implements ReconnectAction {
    public static final IdleAction INSTANCE = new IdleAction();
}
