package unnamed;

import java.util.function.Predicate;

/**
 * A reference to {@code TunnelManager.isInstalled(String)} on a given manager, used as a
 * predicate. The name, signature and flags describe the target.
 */
public final class MethodReference implements Predicate {
    public final Object receiver;
    public final String name;

    public MethodReference(int arity, Object receiver, Class owner, String name, String signature, int flags,
            int flags2, int flags3) {
        this.receiver = receiver;
        this.name = name;
    }

    @Override
    public boolean test(Object packageName) {
        return ((TunnelManager) receiver).isInstalled((String) packageName);
    }
}
