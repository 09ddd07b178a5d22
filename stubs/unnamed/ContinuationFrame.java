// Stand-in for Kotlin's ContinuationImpl under another name: the same frame as CoroutineFrame.
package unnamed;

public abstract class ContinuationFrame extends CoroutineFrame {
    protected ContinuationFrame(ContinuationFrame completion) {
        super(completion);
    }
}
