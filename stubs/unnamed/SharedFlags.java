// Stand-in for Play services' shared availability flags: whether availability was checked.
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

public final class SharedFlags {
    public static final AtomicBoolean checked = new AtomicBoolean();

    private SharedFlags() {
    }
}
