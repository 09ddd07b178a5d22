// Stand-in for Kotlin's ContinuationImpl: the frame of a suspended call. Resuming it re-runs its invokeSuspend and hands the outcome on to the caller's frame, unless the call suspends again.
package unnamed;

import kotlin.Result;
import kotlin.coroutines.Continuation;

public abstract class CoroutineFrame implements Continuation {
    /** Returned by a call that suspended; its frame is resumed later. */
    public static final Object COROUTINE_SUSPENDED = new Object() {
        @Override
        public String toString() {
            return "COROUTINE_SUSPENDED";
        }
    };

    public final Continuation completion;

    protected CoroutineFrame(Continuation completion) {
        this.completion = completion;
    }

    public abstract Object invokeSuspend(Object result);

    @Override
    public final void resumeWith(Object result) {
        CoroutineFrame frame = this;
        while (true) {
            Object outcome;
            try {
                outcome = frame.invokeSuspend(result);
                if (outcome == COROUTINE_SUSPENDED) {
                    return;
                }
            } catch (Throwable t) {
                outcome = new Result.Failure(t);
            }
            if (!(frame.completion instanceof CoroutineFrame)) {
                frame.completion.resumeWith(outcome);
                return;
            }
            frame = (CoroutineFrame) frame.completion;
            result = outcome;
        }
    }

    /** The value a resumed call continues with; a failure is thrown as it is. */
    public static Object valueOf(Object result) {
        if (result instanceof Result.Failure) {
            throw CoroutineFrame.<RuntimeException>rethrow(((Result.Failure) result).exception);
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
