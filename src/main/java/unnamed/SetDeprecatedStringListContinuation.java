/*
 * Suspension frame for the registrar's setDeprecatedStringList. It keeps the registrar, the value
 * passed in on resume and the label, and on resume it calls that method again with nulls for both
 * arguments and itself as the continuation.
 */
package unnamed;

import io.flutter.plugins.sharedpreferences.SharedPreferencesApiRegistrar;

import kotlin.coroutines.Continuation;

public final class SetDeprecatedStringListContinuation extends CoroutineFrame {
    public Object result;
    public int label;
    public final SharedPreferencesApiRegistrar registrar;

    public SetDeprecatedStringListContinuation(final SharedPreferencesApiRegistrar registrar,
        final Continuation continuation) {
        super(continuation);
        this.registrar = registrar;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // The top bit signals a resumption, so the call below picks up at the stored label.
        this.label |= Integer.MIN_VALUE;
        return this.registrar.setDeprecatedStringList(null, null, this);
    }
}
