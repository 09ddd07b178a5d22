// Stand-in for kotlinx.coroutines' completion states: a failed result is kept as CompletedExceptionally and turned back into a kotlin.Result failure for the caller.
package unnamed;

import kotlin.Result;

public final class CompletionStates {
    private CompletionStates() {
    }

    public static Object toState(Object result) {
        return result instanceof Result.Failure ? new CompletedExceptionally(((Result.Failure) result).exception) : result;
    }

    public static Object toResult(Object state) {
        return state instanceof CompletedExceptionally ? new Result.Failure(((CompletedExceptionally) state).cause) : state;
    }

    /** The state of a coroutine that failed. */
    public static final class CompletedExceptionally {
        public final Throwable cause;

        public CompletedExceptionally(Throwable cause) {
            this.cause = cause;
        }
    }
}
