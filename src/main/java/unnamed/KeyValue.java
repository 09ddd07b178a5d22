package unnamed;

/**
 * {@link KeyValuePair} under the name SnapshotCollector uses.
 */
public final class KeyValue extends KeyValuePair {
    public KeyValue(Object key, Object value) {
        super(key, value);
    }
}
