/*
 * Supplies schema information for lite message classes by asking each class's default instance for
 * it; only kind 0 does any work.
 */
package unnamed;

public final class MessageInfoFactory implements MessageFactory {

    /**
     * Shared kind-0 instance; any other kind reports every class as unsupported and throws if
     * asked for info.
     */
    public static final MessageInfoFactory DEFAULT_INSTANCE = new MessageInfoFactory(0);

    public final int kind;

    public MessageInfoFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public MessageSchemaInfo messageInfoFor(Class messageType) {
        switch (this.kind) {
            case 0:
                MessageSchemaInfo info;
                // isSupported applies the same check, so callers that test it first never reach
                // the unsupported branch.
                if (LiteMessage.class.isAssignableFrom(messageType)) {
                    try {
                        // 3 requests the message info from the default instance
                        info = (MessageSchemaInfo) LiteMessage.defaultInstance(
                            messageType.asSubclass(LiteMessage.class)).dynamicMethod(
                            3);
                    } catch (Exception e) {
                        // Reflection or cast failures are wrapped, with the message class name
                        // appended to the message.
                        throw new RuntimeException("Unable to get message info for ".concat(messageType.getName()), e);
                    }
                } else {
                    Failures.raise("Unsupported message type: ".concat(messageType.getName()));
                    info = null;
                }
                return info;
            default:
                throw new IllegalStateException("This should never be called.");
        }
    }

    @Override
    public boolean isSupported(Class clazz) {
        switch (this.kind) {
            case 0:
                return LiteMessage.class.isAssignableFrom(clazz);
            default:
                return false;
        }
    }
}
