// Stand-in for a value kept in a ResumableCall frame (nothing of it is called).
package unnamed;

public final class CallResult {
}
