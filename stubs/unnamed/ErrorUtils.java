// Stand-in for the Kotlin runtime's precondition failure (error(message)).
package unnamed;

public final class ErrorUtils {
    private ErrorUtils() {
    }

    public static void fail(String message) {
        throw new IllegalStateException(message);
    }
}
