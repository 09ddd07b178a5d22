// Stand-in for androidx's API 28 handler helper.
package unnamed;

import android.os.Handler;
import android.os.Looper;

public final class Api28Handlers {
    private Api28Handlers() {
    }

    /** A handler whose messages are asynchronous (not held back by sync barriers). */
    public static Handler createAsync(Looper looper) {
        return Handler.createAsync(looper);
    }
}
