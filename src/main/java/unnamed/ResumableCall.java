package unnamed;

/**
 * Continuation for owner.call; label records the step to resume from.
 */
public final class ResumableCall extends CoroutineFrame {
    public int label;
    public final ResumableCallOwner owner;
    public CallResult result;
    public Object resumeResult;

    public ResumableCall(ResumableCallOwner owner, CoroutineFrame completion) {
        super(completion);
        this.owner = owner;
    }

    /**
     * Saves the resumed value, then re-enters owner.call with this object as its continuation.
     */
    @Override
    public final Object invokeSuspend(Object value) {
        this.resumeResult = value;
        // mark the state machine as resumed before re-entering the call
        this.label |= Integer.MIN_VALUE;
        return this.owner.call(null, this);
    }
}
