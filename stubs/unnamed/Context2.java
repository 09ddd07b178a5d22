// Stand-in for a context kept in ResumableContinuation (nothing of it is called).
package unnamed;

public final class Context2 {
}
