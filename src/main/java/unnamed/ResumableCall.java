package unnamed;

/**
 * Continuation for owner.a; label records the step to resume from.
 */
public final class ResumableCall extends f9 {
    public int label;
    public final r5 owner;
    public x00 result;
    public Object resumeResult;

    public ResumableCall(r5 owner, f9 completion) {
        super(completion);
        this.owner = owner;
    }

    /**
     * Saves the resumed value, then re-enters owner.a with this object as its continuation.
     */
    @Override
    public final Object m(Object value) {
        this.resumeResult = value;
        // mark the state machine as resumed before re-entering the call
        this.label |= Integer.MIN_VALUE;
        return this.owner.a(null, this);
    }
}
