// Stand-in for androidx core's insets comparison helper.
package unnamed;

import java.util.Objects;

public final class PlatformWindowInsets {
    private PlatformWindowInsets() {
    }

    public static boolean sameInsets(Object first, Object second) {
        return Objects.equals(first, second);
    }
}
