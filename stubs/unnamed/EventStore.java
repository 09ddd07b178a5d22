// Stand-in for datatransport's event store: events kept per transport context; compute runs a query in one transaction.
package unnamed;

import java.io.Closeable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventStore implements Closeable {
    public final Map<CacheKey, List<Object>> events = new HashMap<>();

    public synchronized Object compute(StoreQuery query) {
        return query.run();
    }

    @Override
    public void close() {
    }
}
