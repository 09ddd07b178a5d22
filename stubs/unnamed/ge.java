// Stand-in for Kotlin's empty map singleton (obfuscated name kept).
package unnamed;

import java.util.Collections;
import java.util.Map;

public final class ge {
    public static final Map f = Collections.EMPTY_MAP;

    private ge() {
    }
}
