// Stand-in for Flutter's MethodChannel: a named channel on the engine's messenger.
package unnamed;

public final class MethodChannel {
    public final BinaryMessenger messenger;
    public final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    /** The handler receives every call on this channel. */
    public void setMethodCallHandler(MethodHandler handler) {
        messenger.methodHandlers.put(name, handler);
    }
}
