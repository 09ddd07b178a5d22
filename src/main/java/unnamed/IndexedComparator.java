package unnamed;

import java.util.Comparator;
import java.util.Map;

/**
 * Sort orders: kind 0 puts app maps in case-insensitive "label" order; kind 2 puts profiles in
 * case-insensitive name order, then by creation time.
 */
public final class IndexedComparator implements Comparator {
    public final int kind;

    public IndexedComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object a, Object b) {
        if (kind == 0) {
            return String.CASE_INSENSITIVE_ORDER.compare((String) ((Map) a).get("label"), (String) ((Map) b).get("label"));
        }
        Profile p = (Profile) a;
        Profile q = (Profile) b;
        int byName = String.CASE_INSENSITIVE_ORDER.compare(p.name, q.name);
        return byName != 0 ? byName : Long.compare(p.createdAtMs, q.createdAtMs);
    }
}
