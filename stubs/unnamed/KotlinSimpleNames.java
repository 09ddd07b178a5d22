// Stand-in for Kotlin reflection's table of Kotlin simple names for Java class names.
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class KotlinSimpleNames {
    private static final Map<String, String> NAMES = new HashMap<>();

    static {
        String[] kotlin = {"Boolean", "Char", "Byte", "Short", "Int", "Float", "Long", "Double"};
        String[] primitive = {"boolean", "char", "byte", "short", "int", "float", "long", "double"};
        String[] boxed = {"Boolean", "Character", "Byte", "Short", "Integer", "Float", "Long", "Double"};
        for (int i = 0; i < kotlin.length; i++) {
            NAMES.put(primitive[i], kotlin[i]);
            NAMES.put("java.lang." + boxed[i], kotlin[i]);
        }
        NAMES.put("java.lang.Object", "Any");
        for (String name : new String[]{"String", "CharSequence", "Throwable", "Cloneable", "Number", "Comparable", "Enum", "Iterable"}) {
            NAMES.put("java.lang." + name, name);
        }
        NAMES.put("java.lang.annotation.Annotation", "Annotation");
        for (String name : new String[]{"Iterator", "Collection", "List", "Set", "ListIterator", "Map"}) {
            NAMES.put("java.util." + name, name);
        }
        NAMES.put("java.util.Map$Entry", "Entry");
    }

    private KotlinSimpleNames() {
    }

    /** The Kotlin simple name of the Java class name, or null when Kotlin keeps the Java one. */
    public static String get(String javaName) {
        return NAMES.get(javaName);
    }
}
