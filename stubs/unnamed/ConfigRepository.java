// Stand-in for a library's suspending config source: load waits for the config; its frame is kept in pending and whoever supplies the config resumes it, which re-enters load.
package unnamed;

import kotlin.coroutines.Continuation;

public class ConfigRepository {
    public volatile LoadConfigContinuation pending;

    public Object load(Object key, Continuation continuation) {
        if (continuation instanceof LoadConfigContinuation && (((LoadConfigContinuation) continuation).label & Integer.MIN_VALUE) != 0) {
            LoadConfigContinuation frame = (LoadConfigContinuation) continuation;
            frame.label -= Integer.MIN_VALUE;
            return CoroutineFrame.valueOf(frame.result);
        }
        pending = new LoadConfigContinuation(this, continuation);
        return CoroutineFrame.COROUTINE_SUSPENDED;
    }
}
