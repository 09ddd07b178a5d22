// Stand-in for Kotlin's array-to-list helper (obfuscated name kept).
package unnamed;

import java.util.Arrays;
import java.util.List;

public final class i7 {
    private i7() {
    }

    /** A fixed-size list view of the array. */
    public static List e0(Object[] items) {
        return Arrays.asList(items);
    }
}
