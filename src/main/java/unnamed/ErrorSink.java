package unnamed;

/**
 * Receives the outcome of tunnel work on the main thread: null for success, else the failure.
 */
public interface ErrorSink {
    void report(EnrollException failure);
}
