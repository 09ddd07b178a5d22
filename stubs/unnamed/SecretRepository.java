// Stand-in for a library's suspending secret source: fetch waits for the secret; its frame is kept in pending and whoever supplies the secret resumes it, which re-enters fetch.
package unnamed;

public class SecretRepository {
    public volatile SecretFetchContinuation pending;

    public static Object fetch(SecretRepository owner, CoroutineFrame continuation) {
        if (continuation instanceof SecretFetchContinuation && (((SecretFetchContinuation) continuation).label & Integer.MIN_VALUE) != 0) {
            SecretFetchContinuation frame = (SecretFetchContinuation) continuation;
            frame.label -= Integer.MIN_VALUE;
            return CoroutineFrame.valueOf(frame.result);
        }
        owner.pending = new SecretFetchContinuation(owner, continuation);
        return CoroutineFrame.COROUTINE_SUSPENDED;
    }
}
