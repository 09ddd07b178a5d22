/*
 * ObjectInputStream that resolves only a fixed allow-list of class names: Arrays' array-backed
 * list, ArrayList, String and String arrays. Any other class name is refused with
 * ClassNotFoundException, so nothing else is deserialized.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.Set;

public final class WhitelistObjectInputStream extends ObjectInputStream {

    @Override
    public final Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
        // Names are compared exactly, so element types inside allowed lists must also be on the
        // list.
        Set set = CollectionUtil.setOf(new String[]{"java.util.Arrays$ArrayList", "java.util.ArrayList", "java.lang.String", "[Ljava.lang.String;"});
        String name = null;
        if (desc != null) {
            name = desc.getName();
        }
        // A null name goes to the default resolution.
        if (name == null || set.contains(name)) {
            return super.resolveClass(desc);
        }
        throw new ClassNotFoundException(desc.getName());
    }

    public WhitelistObjectInputStream(InputStream in) throws IOException {
        super(in);
    }
}
