// Stand-in for Flutter's MethodCall: a method name and its arguments (a map or null).
package unnamed;

import java.util.Map;

public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /** The named argument, or null when there are no arguments or no such key. */
    public Object argument(String key) {
        return arguments == null ? null : ((Map) arguments).get(key);
    }
}
