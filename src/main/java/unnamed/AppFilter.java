package unnamed;

import java.util.LinkedHashSet;
import java.util.function.Predicate;

/**
 * Sorts the split-tunnel package list into packages to use and packages to ignore.
 */
public final class AppFilter {
    /** An Android package name. */
    public static final PatternMatcher DEFAULT = new PatternMatcher("^[A-Za-z][A-Za-z0-9_]*(\\.[A-Za-z][A-Za-z0-9_]*)+$");

    private AppFilter() {
    }

    /**
     * key: well-formed names of installed packages other than {@code ownPackage}; value: the other
     * entries (malformed or not installed). This app's own package is left out of both.
     */
    public static KeyValuePair filter(Iterable packages, String ownPackage, Predicate installed) {
        LinkedHashSet kept = new LinkedHashSet();
        LinkedHashSet ignored = new LinkedHashSet();
        for (Object item : packages) {
            String name = String.valueOf(item);
            if (name.equals(ownPackage)) {
                continue;
            }
            (DEFAULT.matches(name) && installed.test(name) ? kept : ignored).add(name);
        }
        return new KeyValuePair(kept, ignored);
    }
}
