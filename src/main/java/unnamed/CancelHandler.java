/*
 * A job whose cancel hook passes the throwable and its context to CoroutineExceptions.report, then
 * always returns true.
 */
package unnamed;

public class CancelHandler extends AbstractJob {
    @Override
    public final boolean onCancel(final Throwable throwable) {
        CoroutineExceptions.report(context, throwable);
        return true;
    }

    public CancelHandler(Pipeline pipeline, boolean active) {
        super(pipeline, active);
    }
}
