// Stand-in for datatransport's store actions run under the guard; kind 1, the one used here, cleans up old events.
package unnamed;

public final class StoreAction implements Runnable {
    public final GuardedStore store;
    public final int kind;

    public StoreAction(GuardedStore store, int kind) {
        this.store = store;
        this.kind = kind;
    }

    @Override
    public void run() {
        store.cleanUp();
    }
}
