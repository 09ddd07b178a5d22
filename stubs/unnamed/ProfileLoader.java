// Stand-in for a library's suspending profile source: load waits for the profile; its frame is kept in pending and whoever supplies the profile resumes it, which re-enters load.
package unnamed;

public class ProfileLoader {
    public volatile ProfileLoadContinuation pending;

    public Object load(Object key, CoroutineFrame continuation) {
        if (continuation instanceof ProfileLoadContinuation && (((ProfileLoadContinuation) continuation).label & Integer.MIN_VALUE) != 0) {
            ProfileLoadContinuation frame = (ProfileLoadContinuation) continuation;
            frame.label -= Integer.MIN_VALUE;
            return CoroutineFrame.valueOf(frame.result);
        }
        pending = new ProfileLoadContinuation(this, continuation);
        return CoroutineFrame.COROUTINE_SUSPENDED;
    }
}
