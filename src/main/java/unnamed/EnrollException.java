package unnamed;

/**
 * A failure with a stable code for the app's Dart side, a message and optional details.
 */
public final class EnrollException extends Exception {
    public final String code;
    public final Object details;

    public EnrollException(String code, String message, Object details, Throwable cause) {
        super(message, cause);
        this.code = code;
        this.details = details;
    }

    /** {@code mask} marks the arguments left at their defaults (null details or cause). */
    public EnrollException(String code, String message, Object details, Throwable cause, int mask) {
        this(code, message, details, cause);
    }
}
