package unnamed;

/**
 * Receives one of two outcomes: a cancellation or a result sink.
 */
public interface CancellableCallback {
    void onCancel();

    void onResult(EventSink2 eventSink2);
}
