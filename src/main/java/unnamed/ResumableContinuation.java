/*
 * Saved frame of a suspended call to owner.execute. The fields hold the locals that execute
 * restores, and invokeSuspend re-enters execute with this object so that it continues from its
 * stored state.
 */
package unnamed;

public final class ResumableContinuation extends ContinuationFrame {
    public StateMachineOwner frame;
    public Frame stateMachine;
    public CoroutineContext context;
    public CallerNode callerNode;
    public Object pendingResult;
    public Object resultValue;
    public int labelBits;
    public final StateMachineOwner owner;

    public ResumableContinuation(StateMachineOwner stateMachineOwner2, ContinuationFrame continuation) {
        super(continuation);

        this.owner = stateMachineOwner2;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.resultValue = result;
        // Setting the sign bit marks this as a resumption rather than a fresh call.
        this.labelBits |= Integer.MIN_VALUE;
        return this.owner.execute(null, this);
    }
}
