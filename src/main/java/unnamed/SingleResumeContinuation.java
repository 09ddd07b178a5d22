/*
 * Continuation that resumes its delegate at most once. It settles a race between the result
 * arriving and the caller suspending through one atomic decision field: 0 means undecided, 1 means
 * the caller has suspended, and 2 means the result came first. onCompleted funnels into onResumed.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

import kotlin.coroutines.Continuation;

public final class SingleResumeContinuation extends ContinuationBase {

    /**
     * The field name string must match the volatile field exactly, or newUpdater throws.
     */
    public static final AtomicIntegerFieldUpdater DECISION_UPDATER = AtomicIntegerFieldUpdater.newUpdater(SingleResumeContinuation.class, "_decision$volatile");
    private volatile int _decision$volatile;

    @Override
    public final void onCompleted(Object obj) {
        onResumed(obj);
    }

    @Override
    public final void onResumed(Object obj) {
        // A decision of 0 is claimed with 2; a decision of 1 resumes the delegate here.
        while (true) {
            AtomicIntegerFieldUpdater atomicIntegerFieldUpdater = DECISION_UPDATER;
            int i = atomicIntegerFieldUpdater.get(this);
            if (i != 0) {
                if (i != 1) {
                    ErrorUtils.fail("Already resumed");
                    return;
                } else {
                    Continuation continuation = ContinuationUtils.intercepted(this.delegate);
                    ContinuationUtils.resumeCancellable(CompletionStates.toResult(obj), continuation);
                    return;
                }
            } else if (DECISION_UPDATER.compareAndSet(this, 0, 2)) {
                return;
            }
        }
    }

    public SingleResumeContinuation(Pipeline pipeline, Continuation continuation) {
        super(pipeline, continuation);

    }
}
