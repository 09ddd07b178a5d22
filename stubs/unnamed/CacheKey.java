// Stand-in for datatransport's transport context: the key events are stored under.
package unnamed;

public final class CacheKey {
    public final String backendName;

    public CacheKey(String backendName) {
        this.backendName = backendName;
    }
}
