// Stand-in for datatransport's store queries: kind 0 whether events wait for the context, kind 1 the batch of them.
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class StoreQuery {
    public final EventStore store;
    public final CacheKey key;
    public final int kind;

    public StoreQuery(EventStore store, CacheKey key, int kind) {
        this.store = store;
        this.key = key;
        this.kind = kind;
    }

    /** Runs inside the store's transaction. */
    public Object run() {
        List<Object> pending = store.events.getOrDefault(key, Collections.emptyList());
        return kind == 0 ? (Object) !pending.isEmpty() : new ArrayList<>(pending);
    }
}
