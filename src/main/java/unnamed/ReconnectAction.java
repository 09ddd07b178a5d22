package unnamed;

/**
 * What a failed reconnect leads to: {@link DelayedReconnect}, {@link StopReconnect},
 * {@link NoAction} or {@link IdleAction}.
 */
public interface ReconnectAction {
}
