package unnamed;

/**
 * Told when the Dart side listens to an event channel, with the sink for its events, and when it
 * cancels.
 */
public interface StreamHandler {
    void onCancel();

    void onListen(EventChannel.EventSink eventSink);
}
