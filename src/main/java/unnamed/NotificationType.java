package unnamed;

/**
 * The ongoing tunnel notification's kinds.
 */
public enum NotificationType {
    CONNECTED,
    RECONNECTING,
    WAITING_FOR_NETWORK
}
