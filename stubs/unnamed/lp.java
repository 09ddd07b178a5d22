// Stand-in for Kotlin's Intrinsics (obfuscated name kept): b is the null-safe equality.
package unnamed;

import java.util.Objects;

public final class lp {
    private lp() {
    }

    public static boolean b(Object first, Object second) {
        return Objects.equals(first, second);
    }
}
