// Stand-in for the library's resolvable future (androidx concurrent futures): TaskRunnable kind 3
// completes it with a callable's result or fails it.
package unnamed;

public class Deferred {
    public final DeferredState state = new DeferredState();

    /** Completes with the failure unless a value was set first. */
    public boolean fail(Throwable cause) {
        if (DeferredOps.UPDATER.compareAndSet(state, null, new DeferredOps.Failure(cause))) {
            DeferredOps.complete(state);
            return true;
        }
        return false;
    }
}
