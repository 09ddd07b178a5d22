package unnamed;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ClassReference implements KClass {
    public static final Map FUNCTION_CLASSES;
    public final Class jClass;

    static {
        // Fixed list of 23 classes; the index of each class in this order becomes its value in
        // FUNCTION_CLASSES,
        // so reordering the array changes the mapping.
        Iterable functionClasses = Arrays.asList(new Class[]{Function0.class, Function1.class, Function2.class, Function3.class, Function4.class, Function5.class, Function6.class, Function7.class, Function8.class, Function9.class, Function10.class, Function11.class, Function12.class, Function13.class, Function14.class, Function15.class, Function16.class, Function17.class, Function18.class, Function19.class, Function20.class, Function21.class, Function22.class});
        ArrayList arrayList = new ArrayList(IterableUtil.sizeHint(functionClasses));
        int i = 0;
        for (Object obj : functionClasses) {
            int i2 = i + 1;
            // The index only turns negative after wrapping past Integer.MAX_VALUE, so this stops a
            // wrapped count from being stored.
            if (i < 0) {
                throw new ArithmeticException("Index overflow has happened.");
            }
            Class cls = (Class) obj;
            // each class is paired with its position in the list
            arrayList.add(new KeyValuePair(cls, Integer.valueOf(i)));
            i = i2;
        }
        int size = arrayList.size();
        Map indexByClass;
        // Zero entries share the empty map, one entry gets an immutable singleton map, and more entries
        // keep list order in a LinkedHashMap.
        if (size == 0) {
            indexByClass = Collections.EMPTY_MAP;
        } else if (size != 1) {
            indexByClass = new LinkedHashMap(MapUtil.mapCapacity(arrayList.size()));
            int size2 = arrayList.size();
            for (int i3 = 0; i3 < size2; i3++) {
                KeyValuePair pair = (KeyValuePair) arrayList.get(i3);
                indexByClass.put(pair.key, pair.value);
            }
        } else {
            KeyValuePair pair2 = (KeyValuePair) arrayList.get(0);
            pair2.getClass();
            indexByClass = Collections.singletonMap(pair2.key, pair2.value);
            indexByClass.getClass();
        }
        FUNCTION_CLASSES = indexByClass;
    }

    public ClassReference(Class cls) {
        cls.getClass();
        this.jClass = cls;
    }

    /**
     * Returns null for anonymous classes. Local classes lose their enclosing member's name prefix.
     * Arrays of a primitive that KotlinSimpleNames maps get that name plus "Array"; other arrays get plain
     * "Array".
     */
    public final String getSimpleName() {
        Class cls = this.jClass;
        cls.getClass();
        if (cls.isAnonymousClass()) {
            return null;
        }
        if (cls.isLocalClass()) {
            String simpleName = cls.getSimpleName();
            Method enclosingMethod = cls.getEnclosingMethod();
            if (enclosingMethod != null) {
                return StringsUtil.substringAfter(simpleName, enclosingMethod.getName() + '$');
            }
            Constructor enclosingConstructor = cls.getEnclosingConstructor();
            if (enclosingConstructor != null) {
                return StringsUtil.substringAfter(simpleName, enclosingConstructor.getName() + '$');
            }
            // With no enclosing method or constructor, keep only the text after the '$' found, or
            // the whole name if there is none.
            int dollarIndex = StringsUtil.indexOf(simpleName, '$', 6);
            if (dollarIndex == -1) {
                return simpleName;
            }
            return simpleName.substring(dollarIndex + 1, simpleName.length());
        }
        if (cls.isArray()) {
            Class componentType = cls.getComponentType();
            String arrayName = null;
            if (componentType.isPrimitive()) {
                String primitiveName = KotlinSimpleNames.get(componentType.getName());
                if (primitiveName != null) {
                    arrayName = primitiveName.concat("Array");
                }
            }
            return arrayName == null ? "Array" : arrayName;
        }
        String mappedName = KotlinSimpleNames.get(cls.getName());
        return mappedName == null ? cls.getSimpleName() : mappedName;
    }

    @Override
    public final boolean equals(Object obj) {
        // Equality and hashing both go through getJavaObjectType, so the two stay consistent.
        return (obj instanceof ClassReference) && JvmClassMappingKt.getJavaObjectType(this).equals(JvmClassMappingKt.getJavaObjectType((ClassReference) obj));
    }

    @Override
    public final int hashCode() {
        return JvmClassMappingKt.getJavaObjectType(this).hashCode();
    }

    @Override
    public final String toString() {
        return this.jClass.toString() + " (Kotlin reflection is not available)";
    }
}
