// Stand-in for datatransport's synchronization failure: the store's lock could not be had.
package unnamed;

public class LockException extends RuntimeException {
    public LockException(String message) {
        super(message);
    }
}
