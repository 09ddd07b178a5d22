package unnamed;

/**
 * {@link KeyValuePair} under the name VpnBridgeHandler uses.
 */
public final class Pair extends KeyValuePair {
    public Pair(Object key, Object value) {
        super(key, value);
    }
}
