package unnamed;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Iterable helpers.
 */
public final class IterableUtil {
    private IterableUtil() {
    }

    /** The size of a collection, else 10 as a starting capacity. */
    public static int sizeHint(Iterable items) {
        return items instanceof Collection ? ((Collection) items).size() : 10;
    }

    /** A new insertion-ordered set of the items. */
    public static Set toSet(Iterable items) {
        return ListUtil.copyToSet(items);
    }

    /** The number of items. */
    public static int count(Iterable items) {
        if (items instanceof Collection) {
            return ((Collection) items).size();
        }
        int n = 0;
        for (Object ignored : items) {
            n++;
        }
        return n;
    }
}
