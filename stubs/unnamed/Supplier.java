// Stand-in for the component runtime's provider (Firebase components), with its precondition helper.
package unnamed;

public interface Supplier {
    Object get();

    /** Fails a broken precondition with IllegalStateException. */
    static void fail(String message) {
        throw new IllegalStateException(message);
    }
}
