// Stand-in for the Kotlin runtime's empty list, as androidx.window's default layout uses it.
package unnamed;

import java.util.Collections;
import java.util.List;

public final class Defaults {
    public static final List EMPTY = Collections.EMPTY_LIST;

    private Defaults() {
    }
}
