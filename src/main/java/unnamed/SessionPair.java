package unnamed;

/**
 * Keeps a config and its server info together; both references are final and are set once.
 */
public final class SessionPair {
    public final ConfigParams config;
    public final ServerInfo2 serverInfo;

    public SessionPair(ConfigParams configParams, ServerInfo2 serverInfo) {
        this.config = configParams;
        this.serverInfo = serverInfo;
    }
}
