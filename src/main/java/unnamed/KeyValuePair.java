package unnamed;

/**
 * Two values kept together: a map entry's key and value, or any pair of results.
 */
public class KeyValuePair {
    public final Object key;
    public final Object value;

    public KeyValuePair(Object key, Object value) {
        this.key = key;
        this.value = value;
    }
}
