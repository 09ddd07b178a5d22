package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * List helpers.
 */
public final class ListUtil {
    private ListUtil() {
    }

    /** A new list of the items. */
    public static List toList(Iterable items) {
        ArrayList list = new ArrayList();
        for (Object item : items) {
            list.add(item);
        }
        return list;
    }

    /** A new insertion-ordered set of the items. */
    public static Set copyToSet(Iterable items) {
        LinkedHashSet set = new LinkedHashSet();
        for (Object item : items) {
            set.add(item);
        }
        return set;
    }

    /** Sorts the list in place and returns it. */
    public static List sort(List list, Comparator comparator) {
        list.sort(comparator);
        return list;
    }

    /** A new list of the items in the comparator's order. */
    public static List sorted(Iterable items, Comparator comparator) {
        return sort(toList(items), comparator);
    }

    /** A new list of the items in their natural order. */
    public static List sorted(Iterable items) {
        List list = toList(items);
        Collections.sort(list);
        return list;
    }

    /**
     * The items' texts joined by the separator between prefix and postfix; a null prefix or
     * postfix is empty. {@code mask} marks the arguments left at their defaults (none changes the
     * result here).
     */
    public static String join(Iterable items, CharSequence separator, CharSequence prefix, CharSequence postfix,
            Object transform, int mask) {
        StringBuilder sb = new StringBuilder(prefix == null ? "" : prefix);
        String sep = "";
        for (Object item : items) {
            sb.append(sep).append(item);
            sep = separator.toString();
        }
        return sb.append(postfix == null ? "" : postfix).toString();
    }
}
