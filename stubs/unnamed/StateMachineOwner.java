// Stand-in for a library suspend function's owner: execute waits for a value; its frame is kept in pending and whoever supplies the value resumes it, which re-enters execute.
package unnamed;

public class StateMachineOwner {
    public volatile ResumableContinuation pending;

    public Object execute(Object argument, ContinuationFrame continuation) {
        if (continuation instanceof ResumableContinuation && (((ResumableContinuation) continuation).labelBits & Integer.MIN_VALUE) != 0) {
            ResumableContinuation frame = (ResumableContinuation) continuation;
            frame.labelBits -= Integer.MIN_VALUE;
            return CoroutineFrame.valueOf(frame.resultValue);
        }
        pending = new ResumableContinuation(this, continuation);
        return CoroutineFrame.COROUTINE_SUSPENDED;
    }
}
