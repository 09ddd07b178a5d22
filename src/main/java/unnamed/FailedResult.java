/*
 * Status result that carries a failure's Throwable, with status Integer.MAX_VALUE.
 */
package unnamed;

public final class FailedResult extends StatusResult {
    public final Throwable throwable;

    public FailedResult(Throwable throwable) {
        super(Integer.MAX_VALUE);
        this.throwable = throwable;
    }
}
