// Stand-in for the component runtime's one-shot provider slot (Firebase components): it is provided
// once; TaskRunnable kind 0 takes the supplier and stores the listener as its state.
package unnamed;

public final class Promise {
    /** The state before anything is provided. */
    public static final Object UNSET = new Object();

    public volatile Object state = UNSET;
    public Supplier supplier;

    public Promise(Supplier supplier) {
        this.supplier = supplier;
    }
}
