// Stand-in for the resolvable future's state (androidx concurrent futures): null until completed,
// then the value, DeferredOps.NULL_VALUE or a DeferredOps.Failure; waiters are released on completion.
package unnamed;

import java.util.concurrent.CountDownLatch;

public final class DeferredState {
    public volatile Object value;
    public final CountDownLatch done = new CountDownLatch(1);
}
