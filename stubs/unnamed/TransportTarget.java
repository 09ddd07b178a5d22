// Stand-in for datatransport's transport context as an upload uses it: the backend its events are sent to.
package unnamed;

import java.util.List;

public interface TransportTarget {
    void send(List events);
}
