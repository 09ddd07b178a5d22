// Stand-in for Kotlin's KClass.javaObjectType: primitives as their boxes.
package unnamed;

import java.lang.invoke.MethodType;

public final class JvmClassMappingKt {
    private JvmClassMappingKt() {
    }

    public static Class getJavaObjectType(ClassReference reference) {
        return MethodType.methodType(reference.jClass).wrap().returnType();
    }
}
