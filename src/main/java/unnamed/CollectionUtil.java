/*
 * Static helpers: an unmodifiable set in given order, and an int minimum.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Collection helpers.
 */
public final class CollectionUtil {
    private CollectionUtil() {
    }

    /** An unmodifiable insertion-ordered set of the items. */
    public static Set setOf(Object[] items) {
        // Duplicates collapse onto the first occurrence's position.
        return Collections.unmodifiableSet(new LinkedHashSet(Arrays.asList(items)));
    }

    public static int min(int a, int b) {
        return Math.min(a, b);
    }
}
