package unnamed;

/**
 * Number bound helper.
 */
public final class ErrorReporter {
    private ErrorReporter() {
    }

    /** The value, or {@code max} when it is larger. */
    public static int atMost(int value, int max) {
        return Math.min(value, max);
    }
}
