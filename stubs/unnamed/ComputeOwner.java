// Stand-in for datatransport's uploader as ComputeTask reads it: the event store it works on.
package unnamed;

public final class ComputeOwner {
    public final Object store;

    public ComputeOwner(Object store) {
        this.store = store;
    }
}
