/*
 * Suspension frame for ConfigRepository.load. It keeps the repository, the value delivered on
 * resume and a state label, and resuming calls load again with this frame.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public final class LoadConfigContinuation extends CoroutineFrame {
    public final ConfigRepository owner;

    public Object result;

    public int label;

    public LoadConfigContinuation(final ConfigRepository repository, final Continuation continuation) {
        super(continuation);
        this.owner = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the top bit marks this frame as one being resumed, so load can continue from
        // label.
        this.label |= 0x80000000;
        return this.owner.load(null, this);
    }
}
