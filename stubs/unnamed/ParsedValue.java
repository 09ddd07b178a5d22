// Stand-in for Flutter's EventChannel: a named event stream on the engine's messenger.
package unnamed;

public final class ParsedValue {
    public final BinaryMessenger messenger;
    public final String name;

    public ParsedValue(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    /** setStreamHandler: the handler is told when the Dart side listens and cancels. */
    public void F(CancellableCallback handler) {
        messenger.streamHandlers.put(name, handler);
    }
}
