// Stand-in for kotlinx.coroutines' ScopeCoroutine: a coroutine around the caller's continuation (delegate); resuming it hands its completion state to onResumed.
package unnamed;

import kotlin.coroutines.Continuation;

public abstract class ContinuationBase implements Continuation {
    public final Pipeline context;
    public final Continuation delegate;

    protected ContinuationBase(Pipeline context, Continuation delegate) {
        this.context = context;
        this.delegate = delegate;
    }

    /** Called with the completion state when a child of this coroutine completes it. */
    public abstract void onCompleted(Object state);

    /** Called with the completion state when this coroutine is resumed. */
    public abstract void onResumed(Object state);

    @Override
    public final void resumeWith(Object result) {
        onResumed(CompletionStates.toState(result));
    }
}
