// Stand-in for the component runtime's lazy set (Firebase components): providers wait in pending
// until the set is resolved, later ones are resolved at once (TaskRunnable kind 1).
package unnamed;

import java.util.HashSet;
import java.util.Set;

public final class ListenerRegistry {
    public final Set<Listener> pending = new HashSet<>();
    /** Null until resolved. */
    public volatile Set<Object> resolved;
}
