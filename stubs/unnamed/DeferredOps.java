// Stand-in for the resolvable future's helpers (androidx concurrent futures): the null marker, the
// atomic updater of DeferredState.value and completion.
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class DeferredOps {
    /** Stored in place of a null result. */
    public static final Object NULL_VALUE = new Object();
    public static final AtomicReferenceFieldUpdater<DeferredState, Object> UPDATER =
            AtomicReferenceFieldUpdater.newUpdater(DeferredState.class, Object.class, "value");

    private DeferredOps() {
    }

    /** Releases everything waiting on the state. */
    public static void complete(DeferredState state) {
        state.done.countDown();
    }

    /** A failed completion. */
    public static final class Failure {
        public final Throwable cause;

        public Failure(Throwable cause) {
            this.cause = cause;
        }
    }
}
