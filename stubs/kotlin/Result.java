// Stand-in for the Kotlin standard library's kotlin.Result as compiled Java sees it: a value that is
// either the call's result itself or a Result.Failure holding the throwable.
package kotlin;

public final class Result {
    private Result() {
    }

    public static Object constructor_impl(Object value) {
        return value;
    }

    public static boolean isFailure_impl(Object value) {
        return value instanceof Failure;
    }

    public static final class Failure {
        public final Throwable exception;

        public Failure(Throwable exception) {
            this.exception = exception;
        }
    }
}
