// Stand-in for datatransport's event store in its synchronization-guard role: events with the time they were stored; runGuarded runs an action under the store's lock (LockException when it can't be had in time); cleanUp drops events older than a week.
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class GuardedStore {
    public static final long MAX_AGE_MS = TimeUnit.DAYS.toMillis(7);

    /** Event to the time it was stored (ms). */
    public final Map<Object, Long> events = new ConcurrentHashMap<>();
    public final ReentrantLock lock = new ReentrantLock();

    public void runGuarded(Runnable action) {
        boolean locked;
        try {
            locked = lock.tryLock(1, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            locked = false;
        }
        if (!locked) {
            throw new LockException("Timed out waiting for the event store lock");
        }
        try {
            action.run();
        } finally {
            lock.unlock();
        }
    }

    public void cleanUp() {
        long oldest = System.currentTimeMillis() - MAX_AGE_MS;
        events.values().removeIf(storedAt -> storedAt < oldest);
    }
}
