/*
 * Immutable holder pairing a ConfigParams with the ServerInfo it belongs to.
 */
package unnamed;

public final class SessionPair {
    public final ConfigParams config;
    public final ServerInfo serverInfo;

    public SessionPair(ConfigParams configParams, ServerInfo serverInfo) {
        this.config = configParams;
        this.serverInfo = serverInfo;
    }
}
