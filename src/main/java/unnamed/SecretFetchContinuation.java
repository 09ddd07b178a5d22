/*
 * Suspension frame for the static SecretRepository.fetch. It holds the repository, a collector
 * kept across suspension, the delivered result and the label.
 */
package unnamed;

public final class SecretFetchContinuation extends CoroutineFrame {
    public final SecretRepository owner;

    public ValueCollector collector;
    public Object result;

    public int label;

    public SecretFetchContinuation(final SecretRepository repository, final CoroutineFrame continuation) {
        super(continuation);
        this.owner = repository;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // The top bit marks this frame as resumed before fetch is re-entered with it.
        this.label |= Integer.MIN_VALUE;
        return SecretRepository.fetch(this.owner, this);
    }
}
