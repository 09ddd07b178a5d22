/*
 * Suspension frame for ProfileLoader.load. The collector and flag fields carry local state across
 * suspension points, next to the delivered result and label.
 */
package unnamed;

public final class ProfileLoadContinuation extends CoroutineFrame {
    public final ProfileLoader owner;

    public ValueCollector collector;
    public boolean flag;
    public Object result;

    public int label;

    public ProfileLoadContinuation(final ProfileLoader loader, final CoroutineFrame continuation) {
        super(continuation);
        this.owner = loader;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // The top bit flags a resumption, so load continues from the saved label rather than
        // starting over.
        this.label |= Integer.MIN_VALUE;
        return this.owner.load(null, this);
    }
}
