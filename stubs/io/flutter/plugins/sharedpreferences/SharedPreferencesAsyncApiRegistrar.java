// Stand-in for the shared_preferences plugin's async API: clear suspends until its store edit is done; the frame is kept in pending and the store resumes it when the edit is done, which re-enters clear.
package io.flutter.plugins.sharedpreferences;

import kotlin.coroutines.Continuation;

import unnamed.ClearCallContinuation;
import unnamed.CoroutineFrame;

public class SharedPreferencesAsyncApiRegistrar {
    public volatile ClearCallContinuation pending;

    public Object clear(java.util.List allowList, Object options, Continuation continuation) {
        if (continuation instanceof ClearCallContinuation && (((ClearCallContinuation) continuation).label & Integer.MIN_VALUE) != 0) {
            ClearCallContinuation frame = (ClearCallContinuation) continuation;
            frame.label -= Integer.MIN_VALUE;
            return CoroutineFrame.valueOf(frame.result);
        }
        pending = new ClearCallContinuation(this, continuation);
        return CoroutineFrame.COROUTINE_SUSPENDED;
    }
}
