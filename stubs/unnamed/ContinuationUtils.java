// Stand-in for kotlinx.coroutines' continuation dispatch helpers. With no dispatcher in the context, intercepting keeps the continuation and a cancellable resume resumes it at once.
package unnamed;

import kotlin.coroutines.Continuation;

public final class ContinuationUtils {
    private ContinuationUtils() {
    }

    public static Continuation intercepted(Continuation continuation) {
        return continuation;
    }

    public static void resumeCancellable(Object result, Continuation continuation) {
        continuation.resumeWith(result);
    }
}
