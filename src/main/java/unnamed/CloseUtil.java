package unnamed;

import java.io.Closeable;

/**
 * Closing helper.
 */
public final class CloseUtil {
    private CloseUtil() {
    }

    /**
     * Closes the stream (when not null). A failure to close is added to {@code cause} as suppressed
     * when a cause is given, and thrown otherwise.
     */
    public static void closeFinally(Closeable closeable, Throwable cause) throws java.io.IOException {
        if (closeable == null) {
            return;
        }
        if (cause == null) {
            closeable.close();
            return;
        }
        try {
            closeable.close();
        } catch (Throwable t) {
            cause.addSuppressed(t);
        }
    }
}
