// Stand-in for Kotlin's Continuation: resumed once with the result of a suspended call (the value, or a kotlin.Result.Failure).
package kotlin.coroutines;

public interface Continuation {
    void resumeWith(Object result);
}
