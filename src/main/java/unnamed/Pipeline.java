/*
 * Chainable stage contract: resume takes input with a callback, andThen composes stages, and
 * observeOn and subscribe attach observers.
 */
package unnamed;

public interface Pipeline {
    public abstract Object resume(final Object input, final ResumeCallback callback);
    public abstract Pipeline andThen(final Pipeline pipeline);
    public abstract Pipeline observeOn(final Observer observer);
	public abstract Subscription subscribe(Observer observer);
}
