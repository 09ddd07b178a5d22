// Stand-in for the caller node kept in ResumableContinuation (nothing of it is called).
package unnamed;

public final class CallerNode {
}
