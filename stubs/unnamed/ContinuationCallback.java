// Stand-in for a suspended caller waiting on a callback (kotlinx coroutines' cancellable
// continuation), resumed with a value or an exception.
package unnamed;

public interface ContinuationCallback {
    void resume(Object value);

    void resumeWithException(Throwable error);
}
