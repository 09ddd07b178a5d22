// Stand-in for Kotlin's KClass.javaObjectType (obfuscated name kept): primitives as their boxes.
package unnamed;

import java.lang.invoke.MethodType;

public final class yb {
    private yb() {
    }

    public static Class E(ClassReference reference) {
        return MethodType.methodType(reference.a).wrap().returnType();
    }
}
