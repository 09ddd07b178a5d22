/*
 * Runs one of two queries against the owner's event store, chosen by the integer kind given at
 * construction.
 */
package unnamed;

public final class ComputeTask implements Computable {
    public final int kind;
    public final CacheKey key;
    public final ComputeOwner owner;

    public ComputeTask(ComputeOwner computeOwner, CacheKey cacheKey, int i) {
        this.kind = i;
        this.owner = computeOwner;
        this.key = cacheKey;
    }

    @Override
    public final Object compute() {
        int i = this.kind;
        CacheKey cacheKey = this.key;
        ComputeOwner computeOwner = this.owner;
        // Kind 0 sends query code 0 and casts the result to Boolean; any other kind sends code 1
        // and casts it to Iterable, so the store must return those types.
        switch (i) {
            case 0: {
                EventStore store = (EventStore) computeOwner.store;
                return (Boolean) store.compute(new StoreQuery(store, cacheKey, 0));
            }
            default: {
                EventStore store = (EventStore) computeOwner.store;
                return (Iterable) store.compute(new StoreQuery(store, cacheKey, 1));
            }
        }
    }
}
