/*
 * Coroutine frame for a suspended SharedPreferencesAsyncApiRegistrar.clear call: when resumed it
 * stores the incoming result, sets the high bit of label and calls clear again with itself.
 */
package unnamed;

import io.flutter.plugins.sharedpreferences.SharedPreferencesAsyncApiRegistrar;

import kotlin.coroutines.Continuation;

public final class ClearCallContinuation extends CoroutineFrame {
    public Object result;
    public int label;
    public final SharedPreferencesAsyncApiRegistrar registrar;

    public ClearCallContinuation(SharedPreferencesAsyncApiRegistrar sharedPreferencesAsyncApiRegistrar, Continuation continuation) {
        super(continuation);
        this.registrar = sharedPreferencesAsyncApiRegistrar;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        int i = this.label;
        // mark the state machine as resumed before re-entering the call
        this.label = i | Integer.MIN_VALUE;
        // Both arguments are passed as null, with this frame as the continuation.
        return this.registrar.clear(null, null, this);
    }
}
