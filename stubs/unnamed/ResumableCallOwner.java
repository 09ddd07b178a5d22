// Stand-in for a library suspend function's owner: call waits for a value; its frame is kept in pending and whoever supplies the value resumes it, which re-enters call.
package unnamed;

public class ResumableCallOwner {
    public volatile ResumableCall pending;

    public Object call(Object argument, CoroutineFrame continuation) {
        if (continuation instanceof ResumableCall && (((ResumableCall) continuation).label & Integer.MIN_VALUE) != 0) {
            ResumableCall frame = (ResumableCall) continuation;
            frame.label -= Integer.MIN_VALUE;
            return CoroutineFrame.valueOf(frame.resumeResult);
        }
        pending = new ResumableCall(this, continuation);
        return CoroutineFrame.COROUTINE_SUSPENDED;
    }
}
