// Stand-in for Kotlin's collection-size helper (obfuscated name kept).
package unnamed;

import java.util.Collection;

public final class j7 {
    private j7() {
    }

    /** The size of a collection, else 10 as a capacity hint. */
    public static int f0(Iterable items) {
        return items instanceof Collection ? ((Collection) items).size() : 10;
    }
}
