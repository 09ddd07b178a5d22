// Stand-in for the shared_preferences plugin's legacy API: setDeprecatedStringList suspends until its write is done; the frame is kept in pending and the store resumes it when the write is done, which re-enters setDeprecatedStringList.
package io.flutter.plugins.sharedpreferences;

import kotlin.coroutines.Continuation;

import unnamed.CoroutineFrame;
import unnamed.SetDeprecatedStringListContinuation;

public class SharedPreferencesApiRegistrar {
    public volatile SetDeprecatedStringListContinuation pending;

    public Object setDeprecatedStringList(String key, java.util.List value, Continuation continuation) {
        if (continuation instanceof SetDeprecatedStringListContinuation && (((SetDeprecatedStringListContinuation) continuation).label & Integer.MIN_VALUE) != 0) {
            SetDeprecatedStringListContinuation frame = (SetDeprecatedStringListContinuation) continuation;
            frame.label -= Integer.MIN_VALUE;
            return CoroutineFrame.valueOf(frame.result);
        }
        pending = new SetDeprecatedStringListContinuation(this, continuation);
        return CoroutineFrame.COROUTINE_SUSPENDED;
    }
}
