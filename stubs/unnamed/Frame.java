// Stand-in for a state-machine frame kept in ResumableContinuation (nothing of it is called).
package unnamed;

public final class Frame {
}
