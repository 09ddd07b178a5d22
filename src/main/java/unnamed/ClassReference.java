package unnamed;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ClassReference implements o6 {
    public static final Map b;
    public final Class a;

    static {
        // Fixed list of 23 classes; the index of each class in this order becomes its value in b,
        // so reordering the array changes the mapping.
        Iterable functionClasses = i7.e0(new Class[]{vl.class, gm.class, km.class, lm.class, mm.class, nm.class, om.class, pm.class, qm.class, rm.class, wl.class, xl.class, yl.class, zl.class, am.class, bm.class, cm.class, dm.class, em.class, fm.class, hm.class, im.class, jm.class});
        ArrayList arrayList = new ArrayList(j7.f0(functionClasses));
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
            arrayList.add(new az(cls, Integer.valueOf(i)));
            i = i2;
        }
        int size = arrayList.size();
        Map indexByClass;
        // Zero entries share ge.f, one entry gets an immutable singleton map, and more entries
        // keep list order in a LinkedHashMap.
        if (size == 0) {
            indexByClass = ge.f;
        } else if (size != 1) {
            indexByClass = new LinkedHashMap(fv.I(arrayList.size()));
            int size2 = arrayList.size();
            for (int i3 = 0; i3 < size2; i3++) {
                az pair = (az) arrayList.get(i3);
                indexByClass.put(pair.f, pair.g);
            }
        } else {
            az pair2 = (az) arrayList.get(0);
            pair2.getClass();
            indexByClass = Collections.singletonMap(pair2.f, pair2.g);
            indexByClass.getClass();
        }
        b = indexByClass;
    }

    public ClassReference(Class cls) {
        cls.getClass();
        this.a = cls;
    }

    /**
     * Returns null for anonymous classes. Local classes lose their enclosing member's name prefix.
     * Arrays of a primitive that il0.V maps get that name plus "Array"; other arrays get plain
     * "Array".
     */
    public final String a() {
        Class cls = this.a;
        cls.getClass();
        if (cls.isAnonymousClass()) {
            return null;
        }
        if (cls.isLocalClass()) {
            String simpleName = cls.getSimpleName();
            Method enclosingMethod = cls.getEnclosingMethod();
            if (enclosingMethod != null) {
                return dc0.M(simpleName, enclosingMethod.getName() + '$');
            }
            Constructor enclosingConstructor = cls.getEnclosingConstructor();
            if (enclosingConstructor != null) {
                return dc0.M(simpleName, enclosingConstructor.getName() + '$');
            }
            // With no enclosing method or constructor, keep only the text after the '$' found, or
            // the whole name if there is none.
            int dollarIndex = dc0.K(simpleName, '$', 6);
            if (dollarIndex == -1) {
                return simpleName;
            }
            return simpleName.substring(dollarIndex + 1, simpleName.length());
        }
        if (cls.isArray()) {
            Class componentType = cls.getComponentType();
            String arrayName = null;
            if (componentType.isPrimitive()) {
                String primitiveName = il0.V(componentType.getName());
                if (primitiveName != null) {
                    arrayName = primitiveName.concat("Array");
                }
            }
            return arrayName == null ? "Array" : arrayName;
        }
        String mappedName = il0.V(cls.getName());
        return mappedName == null ? cls.getSimpleName() : mappedName;
    }

    @Override
    public final boolean equals(Object obj) {
        // Equality and hashing both go through yb.E, so the two stay consistent.
        return (obj instanceof ClassReference) && yb.E(this).equals(yb.E((ClassReference) obj));
    }

    @Override
    public final int hashCode() {
        return yb.E(this).hashCode();
    }

    @Override
    public final String toString() {
        return this.a.toString() + " (Kotlin reflection is not available)";
    }
}
