// Stand-in for Kotlin's ContinuationImpl under its obfuscated name (kept): m is its invokeSuspend.
package unnamed;

import kotlin.coroutines.Continuation;

public abstract class f9 extends CoroutineFrame {
    protected f9(Continuation completion) {
        super(completion);
    }

    public abstract Object m(Object result);

    @Override
    public final Object invokeSuspend(Object result) {
        return m(result);
    }
}
