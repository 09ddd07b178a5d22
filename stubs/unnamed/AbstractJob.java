// Stand-in for kotlinx.coroutines' AbstractCoroutine as CancelHandler extends it: the job's context and its failure hook.
package unnamed;

public abstract class AbstractJob {
    public final Pipeline context;
    public final boolean active;

    public AbstractJob(Pipeline context, boolean active) {
        this.context = context;
        this.active = active;
    }

    /** Called with the cause when the job fails; true when the cause was dealt with. */
    public abstract boolean onCancel(Throwable throwable);
}
