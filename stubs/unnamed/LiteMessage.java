// Stand-in for protobuf's GeneratedMessageLite: generated message classes register their default instance, which answers dynamicMethod requests (3 = the message info).
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class LiteMessage {
    private static final Map<Class<?>, LiteMessage> DEFAULTS = new ConcurrentHashMap<>();

    public static void registerDefaultInstance(Class<? extends LiteMessage> type, LiteMessage instance) {
        DEFAULTS.put(type, instance);
    }

    /** The registered default instance; the class is initialized first, which registers it. */
    public static LiteMessage defaultInstance(Class<? extends LiteMessage> type) throws ClassNotFoundException {
        LiteMessage instance = DEFAULTS.get(type);
        if (instance == null) {
            Class.forName(type.getName(), true, type.getClassLoader());
            instance = DEFAULTS.get(type);
        }
        if (instance == null) {
            throw new IllegalStateException("No default instance for " + type.getName());
        }
        return instance;
    }

    public abstract Object dynamicMethod(int method);
}
