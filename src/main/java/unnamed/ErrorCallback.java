package unnamed;

/**
 * Receives a failure posted to the main thread.
 */
public interface ErrorCallback {
    void onError(EnrollException error);
}
