// Stand-in for Flutter's EventChannel: a named event stream on the engine's messenger.
package unnamed;

public final class EventChannel {
    public final BinaryMessenger messenger;
    public final String name;

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    /** The handler is told when the Dart side listens and cancels. */
    public void setStreamHandler(StreamHandler handler) {
        messenger.streamHandlers.put(name, handler);
    }

    /** Events towards the Dart side's stream. */
    public interface EventSink {
        void success(Object event);
    }
}
